/*
 * Puts a deadline on a location request. The timeout is posted on the main thread as soon as the
 * object is built, and the first accurate fix cancels it. The object never registers itself; it
 * only removes itself from the LocationManager, either when a good fix arrives or when the timeout
 * fires.
 */
package com.obvizo.v2.core.common.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Passes the location updates to a GeolocationListener until a fix with a known accuracy under
 * 5 km comes; then, or when the timeout ends first (onLocationFailed), it stops listening.
 */
public class TimeoutableLocationListener implements LocationListener {

    private static final float ACCURATE_FIX_METERS = 5000;

    public interface GeolocationListener {
        void onLocationChanged(Location location);

        void onLocationFailed(String failMessage);
    }

    private final LocationManager mLocationManager;
    private final GeolocationListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper. Once it has fired, the listener gets onLocationFailed and no
     * further fixes arrive.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            mLocationManager.removeUpdates(TimeoutableLocationListener.this);
            mListener.onLocationFailed("Location timeout");
        }
    };

    public TimeoutableLocationListener(LocationManager locationManager, long timeoutMillis, GeolocationListener listener) {
        mLocationManager = locationManager;
        mListener = listener;
        mHandler.postDelayed(mTimeout, timeoutMillis);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Example: a fix with 12000 m accuracy is forwarded and listening goes on, while a 30 m
        // fix is forwarded and ends it. A fix without any accuracy never ends it.
        if (location.hasAccuracy() && location.getAccuracy() < ACCURATE_FIX_METERS) {
            mHandler.removeCallbacks(mTimeout);
            mLocationManager.removeUpdates(this);
        }
        mListener.onLocationChanged(location);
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
}
