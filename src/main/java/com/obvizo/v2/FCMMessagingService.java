/*
 * Turns each received data payload into a call to NotificationUtils, after the two notification
 * channels are checked. It also stores a refreshed token in the stats preferences, unless the
 * device has been marked unregistered.
 */
package com.obvizo.v2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;

import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Receives the pushes that Firebase Cloud Messaging delivers (data messages) and hands them to
 * NotificationUtils under the names of its parameters: a chat message (msg_id, userId, exp) or a
 * push (message, notif_id, notif_type, sound, url, sectionId, itemId, imageUrl, title). A new
 * token is kept as FCMRegistrationService keeps it.
 */
public class FCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = FCMMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        GBLog.important(TAG, "PUSH received: " + data);
        // Called before either branch, on every push.
        NotificationUtils.checkNotificationChannels("default_channel", "message_channel");
        // The presence of msg_id alone picks the chat path, even when the push keys are present
        // too.
        if (data.containsKey("msg_id")) {
            NotificationUtils.generateChatNotification(this, data.get("message"), data.get("msg_id"), data.get("userId"), data.get("exp"), data.get("sound"));
        } else {
            // NumberUtils.toInt returns 0 when notif_type is absent or not a number; for example,
            // null or "abc" both give 0.
            NotificationUtils.generateNotification(this, NumberUtils.toInt(data.get("notif_type"), 0), data.get("message"), data.get("notif_id"),
                    data.get("sound"), data.get("url"), data.get("sectionId"), data.get("itemId"), data.get("imageUrl"), data.get("title"));
        }
    }

    @Override
    public void onNewToken(String token) {
        SharedPreferences prefs = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Once deviceUnregistered is true, new tokens are not stored, so the previous token, or
        // none, stays in place.
        if (!prefs.getBoolean("deviceUnregistered", false)) {
            prefs.edit().putString("deviceToken", token).apply();
        }
    }
}
