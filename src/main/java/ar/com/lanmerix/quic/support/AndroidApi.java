package ar.com.lanmerix.quic.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks that the app may use the GPS and that the GPS provider is on.
 */
public class AndroidApi {

    /**
     * Request code of the fine location permission request; the answer reaches the activity's
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    /**
     * Answers isReady(true) only when the fine location permission is granted and the GPS provider
     * is enabled. Without the permission it asks for it, unless silent is true, and answers false.
     */
    public static void checkGps(Activity activity, boolean silent, Listener listener) {
        boolean ok = false;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!silent) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }
        } else {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            try {
                ok = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                ok = false;
            }
        }
        if (listener != null) {
            listener.isReady(ok);
        }
    }

    public interface Listener {
        void isReady(boolean ok);
    }
}
