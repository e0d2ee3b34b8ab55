package com.obvizo.v2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * Stand-in for the Firebase Cloud Messaging registration, which is not part of this build: no
 * push token can be had, so a registration reports an empty one and nothing is sent.
 */
public class FCMRegistrationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("register", false)) {
            StatsManager.getInstance().setDeviceToken("");
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
