/*
 * Lets callers set up the geofence manager, ask whether any geofences exist, clear them, and show
 * the background location popup, with or without a DialogInterface click listener.
 */
package com.obvizo.v2.modules.geoloc.interfaces;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Bridge to the geofence submodule of the geolocation module.
 */
public interface IGeofenceModuleInterface
{
    void initGeofenceManager();

    boolean hasGeofences();

    void resetGeofences();

    /**
     * Shows the popup that explains why background location is needed.
     */
    void initBackgroundLocationPopup(Activity activity);

    void initBackgroundLocationPopup(Activity activity, DialogInterface.OnClickListener onClickListener);
}
