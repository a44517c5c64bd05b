/*
 * Wraps the Google Play services fused location provider in a process-wide singleton and adds
 * static geo utilities. After getInstance, startTracking builds and connects a GoogleApiClient;
 * onConnected then requests updates with the request made in the constructor, if a location
 * permission is granted. Each fix lands in onLocationChanged, which stores it as lastLocation and
 * hands it to the ICallback. The context-only getInstance installs a callback that turns fixes
 * into CurrentLocation and MovingLocation events on the event bus. stopTracking disconnects the
 * client, and the static helpers reverse-geocode a point to a Spanish-fallback address string or
 * compute a great-circle distance in kilometres.
 */
package ar.com.lanmerix.quic.support;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import ar.com.lanmerix.quic.beans.location.CurrentLocation;
import ar.com.lanmerix.quic.beans.location.MovingLocation;
import ar.com.lanmerix.quic.support.eventbus.EventBusWrapper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoLocationHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * calculateDistance scales by this radius, so its results are in kilometres.
     */
    public static final double AVERAGE_RADIUS_OF_EARTH = 6371; // KM
    public static final double INVALID_GEO_VALUES = 1000;

    private static final int REQUEST_FINE_LOCATION = 0;

    /**
     * Set true when updates are requested, and cleared when permission is missing, the connection
     * is suspended or fails, or tracking stops.
     */
    private boolean isTracking;
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Cleared after a connection failure, so that failure is reported once and later fixes are
     * only stored, not forwarded.
     */
    private ICallback mCallback;
    private Location lastLocation;

    /**
     * Public and unsynchronized, and it holds the context of the first caller for the life of the
     * process.
     */
    public static GeoLocationHelper sGeoLocation;

    /**
     * Only the first call builds the instance; later calls return it unchanged and ignore their
     * context and callback.
     */
    public static GeoLocationHelper getInstance(Context context, ICallback mCallback) {
        if (sGeoLocation == null) {
            sGeoLocation = new GeoLocationHelper(context, mCallback);
        }
        return sGeoLocation;
    }

    /**
     * The installed callback posts a CurrentLocation for every fix, including the null sent on
     * connection failure, with the singleton as sender.
     */
    public static GeoLocationHelper getInstance(final Context context) {
        if (sGeoLocation == null) {
            sGeoLocation = new GeoLocationHelper(context, new ICallback() {
                @Override
                public void setLocation(Location location) {
                    EventBusWrapper.post(
                            GeoLocationHelper.getInstance(context),
                            new CurrentLocation(location)
                    );
                    // A MovingLocation is posted only for a non-null fix with accuracy of 30
                    // metres or better that carries a speed value.
                    if (location != null && location.getAccuracy() <= 30 && location.hasSpeed()) {
                        try {
                            EventBusWrapper.post(
                                    GeoLocationHelper.getInstance(context),
                                    new MovingLocation(location)
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        return sGeoLocation;
    }

    /**
     * Builds the location request up front so startLocationUpdates can use it as soon as the
     * client connects.
     */
    private GeoLocationHelper(Context context, ICallback iCallback) {
        mContext = context;
        isTracking = false;
        mCallback = iCallback;
        createLocationRequest();
    }

    public void startTracking() {
        buildGoogleApiClient();
    }

    public boolean isTracking() {
        return isTracking;
    }

    /**
     * Creates the client only once. It calls connect only when the client is neither connected nor
     * connecting, so repeated startTracking calls do not restart a connection. Updates begin
     * later, in onConnected.
     */
    public synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        try {
            if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before startTracking has run, the client is null; the resulting exception is caught, so
     * isTracking keeps its old value.
     */
    public void stopTracking() {
        try {
            mGoogleApiClient.disconnect();
            isTracking = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);       // 10 segs
        mLocationRequest.setFastestInterval(20000);  // 20 segs
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Either fine or coarse permission is enough. This object is passed as the listener, so fixes
     * arrive in onLocationChanged.
     */
    protected void startLocationUpdates() {
        isTracking = true;
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without location permission no updates are requested
            isTracking = false;
        } else {
            if (mGoogleApiClient != null && mLocationRequest != null) {
                try {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        isTracking = false;
    }

    /**
     * Hands the callback a null location once and then drops it, so with the default callback a
     * CurrentLocation holding null is posted.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        isTracking = false;
        Log.i("TAG", "Location connection failed");
        if (mCallback != null) {
            mCallback.setLocation(null);
            mCallback = null;
        }
    }

    // LocationListener
    @Override
    public void onLocationChanged(Location location) {
        // The fix is stored before it is forwarded, so getLastLocation shows the latest fix even
        // after the callback has been cleared.
        lastLocation = location;
        if (mCallback != null) {
            mCallback.setLocation(location);
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Takes only the first Geocoder result and appends the address line, sub-locality, locality
     * and country, skipping null parts. Every part but the country is followed by ", ", so a
     * result with only a locality ends in a trailing comma. No result or an IOException returns
     * the fixed Spanish message. getFromLocation blocks while it looks up the address.
     */
    public static String getAddress(Context ctx, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "No se puede obtener la dirección";
            }
            StringBuilder dir = new StringBuilder();
            dir.append(addresses.get(0).getAddressLine(0) == null ? "" : addresses.get(0).getAddressLine(0) + ", ");
            dir.append(addresses.get(0).getSubLocality() == null ? "" : addresses.get(0).getSubLocality() + ", ");
            dir.append(addresses.get(0).getLocality() == null ? "" : addresses.get(0).getLocality() + ", ");
            dir.append(addresses.get(0).getCountryName() == null ? "" : addresses.get(0).getCountryName());
            return dir.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "No se puede obtener la dirección";
        }
    }

    /**
     * Registering a null receiver returns the sticky battery broadcast without subscribing. The
     * level is scaled to a percentage, so a level of 45 on a scale of 50 gives 90.
     */
    private int getBatteryLevel() {
        Intent batteryIntent = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return (level * 100) / scale;
    }

    public static class AddressGettingException {
    }

    /**
     * Receives each fix, or null once when the connection fails.
     */
    public interface ICallback {
        public void setLocation(Location location);
    }

    /**
     * Haversine formula on coordinates in degrees. For points one degree of latitude apart on the
     * same meridian, the difference is 0.017453 rad, a ≈ 7.615e-5 and c ≈ 0.017453, giving about
     * 111.19 km.
     */
    public static double calculateDistance(double userLat, double userLng, double venueLat, double venueLng) {
        double latDistance = Math.toRadians(userLat - venueLat);
        double lngDistance = Math.toRadians(userLng - venueLng);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(userLat)) * Math.cos(Math.toRadians(venueLat))
                * Math.sin(lngDistance / 2) * Math.sin(lngDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return AVERAGE_RADIUS_OF_EARTH * c;
    }

    public Context getmContext() {
        return mContext;
    }

    public GoogleApiClient getmGoogleApiClient() {
        return mGoogleApiClient;
    }

    public LocationRequest getmLocationRequest() {
        return mLocationRequest;
    }
}
