/*
 * Service that feeds GPS fixes into the app's event bus: on creation it registers itself in
 * CurSession and, if a location permission is granted, asks LocationManager for GPS updates, which
 * it posts through EventBusWrapper with itself as sender. Fixes pushed in through setLocation take
 * the same path. Provider changes are shown as toasts, and switching GPS off also opens the system
 * location settings.
 */
package ar.com.lanmerix.quic.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import ar.com.lanmerix.quic.support.GeoLocationHelper;
import ar.com.lanmerix.quic.support.eventbus.EventBusWrapper;
import ar.com.lanmerix.quic.utils.CurSession;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class GeoLocationService extends Service implements LocationListener, EasyPermissions.PermissionCallbacks, GeoLocationHelper.ICallback {
    /**
     * Null when no location permission was held at creation; onDestroy checks it before removing
     * updates.
     */
    protected LocationManager locationManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Set before the permission check, so the session holds this instance even when no
            // updates are requested.
            CurSession.geoLocationService = this;

            // Either fine or coarse permission is enough to register, while the request itself
            // names the GPS provider.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // At most one update per 750 ms and only after moving at least 1 metre; with no
                // looper given, callbacks arrive on the main thread.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 750, 1, this);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Updates stop with the service.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Subscribers receive the Location object itself, with this service as sender.
            EventBusWrapper.post(this, location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        Toast.makeText(getBaseContext(), "Gps is ON... ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs each time the GPS provider is switched off while updates are registered.
     */
    @Override
    public void onProviderDisabled(String provider) {
        try {
            Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // a service has no task of its own to start the activity in
            callGPSSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callGPSSettingIntent);
            Toast.makeText(getBaseContext(), "Gps is OFF!! ", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Only the first result is inspected, and the callbacks it forwards to are empty and receive a
     * null permission list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionsGranted(requestCode, null);
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    onPermissionsDenied(requestCode, null);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-null fixes are logged and forwarded exactly as GPS updates are; null is only logged.
     */
    @Override
    public void setLocation(Location location) {
        if (location == null) {
            System.out.println("Location - null");
        }else {
            System.out.println("Location - LAT: " + location.getLatitude() + " LON: " + location.getLongitude() + " SPD: " + location.getSpeed() + " ACU: " + location.getAccuracy());
            onLocationChanged(location);
        }
    }
}
