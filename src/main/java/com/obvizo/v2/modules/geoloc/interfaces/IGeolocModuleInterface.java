/*
 * Declares the location features callers can use: checking and requesting foreground or background
 * permission from an activity or a fragment, a location alert popup and an optional geofence
 * module.
 */
package com.obvizo.v2.modules.geoloc.interfaces;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

public interface IGeolocModuleInterface
{

    void showToastForLocationPermission();
    boolean isForegroundPermissionGranted();
    boolean isLocationPermissionGranted();
    void requestBackgroundLocationPermissionFromActivity(Activity callerActivity);
    void requestBackgroundLocationPermissionFromFragment(Fragment fragment);
    void requestLocationPermissionFromActivity(Activity callerActivity);

    void requestLocationPermissionFromFragment(Fragment fragment);

    void initLocationAlertPopup(Context context);
    boolean hasGeofenceModule();
    IGeofenceModuleInterface getGeofenceModuleManager();
    /**
     * Returned as LiveData so callers can observe when the popup becomes ready.
     */
    LiveData<Boolean> isPopupInitialized();
}
