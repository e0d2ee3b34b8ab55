/*
 * Handles one start request at a time. With "register" true it clears the unregistered flag and
 * asks Firebase for the token asynchronously. With any other non-null intent it marks the device
 * unregistered, drops the stored token and deletes it at Firebase. The token callback and noToken
 * feed StatsManager only when pingServer is set, so a ping gets either the real token or an empty
 * string, never nothing. Each request stops only its own startId: the register path does it in the
 * callback, the other paths at the end.
 */
package com.obvizo.v2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.google.firebase.messaging.FirebaseMessaging;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * Registers the device for push with Firebase Cloud Messaging (extra "register" true) or
 * unregisters it (false), keeps the token in the stats preferences ("deviceToken",
 * "deviceUnregistered") and hands it to the StatsManager, whose ping sends it ("pingServer").
 * Where Firebase gives no token (no Firebase app or no network), it says so and the ping goes on
 * with an empty token, as for an unregistered device.
 */
public class FCMRegistrationService extends Service {

    private static final String TAG = FCMRegistrationService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent gives false here, so no ping is fed on that path.
        final boolean pingServer = intent != null && intent.getBooleanExtra("pingServer", false);
        // Same preferences file on every start, so the register and unregister paths see each
        // other's keys.
        final SharedPreferences prefs = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        try {
            if (intent != null && intent.getBooleanExtra("register", false)) {
                // Cleared before the token request, so the flag is already false if the request
                // fails or throws.
                prefs.edit().putBoolean("deviceUnregistered", false).apply();
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        prefs.edit().putString("deviceToken", task.getResult()).apply();
                        if (pingServer) StatsManager.getInstance().setDeviceToken(task.getResult());
                    } else {
                        noToken(pingServer, task.getException());
                    }
                    // Stopped here and not below, because on this path the token arrives only
                    // after onStartCommand has returned.
                    stopSelf(startId);
                });
                // Returning early keeps the trailing stopSelf from running before the callback.
                return START_NOT_STICKY;
            } else if (intent != null) {
                // One apply writes both the flag and the removal, so neither is ever saved without
                // the other.
                prefs.edit().putBoolean("deviceUnregistered", true).remove("deviceToken").apply();
                FirebaseMessaging.getInstance().deleteToken();
            }
        } catch (RuntimeException e) {
            // FirebaseMessaging.getInstance() throws while no Firebase app is set up
            if (intent != null && intent.getBooleanExtra("register", false)) noToken(pingServer, e);
            else GBLog.w(TAG, "PUSH: Firebase can't delete the token here: " + e.getMessage());
        }
        // Also reached after the catch and for a null intent, which neither registers nor
        // unregisters.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Shared by the failed callback and the catch; an empty token keeps the ping going as for an
     * unregistered device.
     */
    private static void noToken(boolean pingServer, Exception reason) {
        GBLog.w(TAG, "PUSH: no push token from Firebase: " + (reason != null ? reason.getMessage() : "none given"));
        if (pingServer) StatsManager.getInstance().setDeviceToken("");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
