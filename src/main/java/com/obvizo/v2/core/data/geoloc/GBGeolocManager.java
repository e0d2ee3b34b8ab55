/*
 * Singleton that caches the best position seen in mLastLocation. getLastLocation polls the last
 * known fixes of the enabled providers and keeps the newest by timestamp. updateSinglePosition
 * requests one new fix with a main-thread timeout and stores it on success, so later
 * getLastLocation calls start from it.
 */
package com.obvizo.v2.core.data.geoloc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * The device position: the last one known, or a single fresh fix within a delay. Without the
 * location permission nothing is known and every fix fails.
 */
public class GBGeolocManager {

    private static final String TAG = GBGeolocManager.class.getSimpleName();

    public interface GBGeolocationUpdateListener {
        void onGeolocSuccess(Location location);

        void onGeolocFailed();
    }

    private static GBGeolocManager sInstance;

    /**
     * Shared by both paths. A provider fix replaces it only when strictly newer, but any fix
     * delivered to updateSinglePosition replaces it.
     */
    private Location mLastLocation;

    public static synchronized GBGeolocManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBGeolocManager();
        }
        return sInstance;
    }

    private LocationManager getLocationManager() {
        return (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The most recent position known by the app or by an enabled provider; null when none.
     */
    public Location getLastLocation() {
        try {
            LocationManager locationManager = getLocationManager();
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Only a strictly later time replaces the cached fix. For example, fixes timed
                // 1000 and 2000 keep the 2000 one, and the same reading returned again changes
                // nothing.
                if (location != null && (mLastLocation == null || location.getTime() > mLastLocation.getTime())) {
                    mLastLocation = location;
                }
            }
        } catch (SecurityException e) {
            // Without permission the loop stops, and whatever was cached before is returned.
            GBLog.w(TAG, "No location permission");
        }
        return mLastLocation;
    }

    /**
     * Asks one fix of the network provider (GPS when it is off); the listener is called once, on
     * the main thread, with the fix or with a failure after timeoutMillis.
     */
    public void updateSinglePosition(long timeoutMillis, final GBGeolocationUpdateListener listener) {
        final LocationManager locationManager = getLocationManager();
        // This main-looper handler holds the timeout. The success path and the timeout path both
        // run on the main thread, and each one cancels the other.
        final Handler handler = new Handler(Looper.getMainLooper());
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Cancelling the pending timeout first keeps onGeolocFailed from following a
                // success.
                handler.removeCallbacksAndMessages(null);
                locationManager.removeUpdates(this);
                mLastLocation = location;
                listener.onGeolocSuccess(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // NETWORK is preferred whenever it is enabled; GPS is the fallback, and its state is
            // not checked.
            String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
            // The timeout is posted only after the request call returns. If that call throws, the
            // catch reports failure at once and no timer is left.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationManager.removeUpdates(locationListener);
                    listener.onGeolocFailed();
                }
            }, timeoutMillis);
        } catch (Exception e) {
            // Any exception, such as a SecurityException without permission, ends in an immediate
            // failure callback.
            GBLog.w(TAG, "No position: " + e.getMessage());
            listener.onGeolocFailed();
        }
    }
}
