/*
 * Pulls the typed text out of the RemoteInput results under "inline_reply_notification" and the
 * other user's id from the "exp" extra. It sends one GBChatMessage only when both are valid
 * strings; the listener only logs the outcome. The notification is cancelled in every case.
 */
package com.obvizo.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the text typed in a chat notification's quick reply to the user who wrote, then removes
 * the notification.
 */
public class ReplyNotificationBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = ReplyNotificationBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        // No RemoteInput results, as for an intent not sent by a reply action, leaves reply null,
        // and nothing is sent.
        CharSequence reply = results != null ? results.getCharSequence("inline_reply_notification") : null;
        String otherUserId = intent.getStringExtra("exp");
        if (reply != null && Utils.isStringValid(reply.toString()) && Utils.isStringValid(otherUserId)) {
            // The message is stamped with this device's current time.
            GBChatMessage message = new GBChatMessage(reply.toString(), System.currentTimeMillis(), false, otherUserId);
            GBChatApiManager.instance().putOneToOneMessageAsync(message, new GBChatApiManager.GBChatOne2OneApiListener() {
                @Override
                public void onRequestSuccess(List<GBChatMessage> messages, String next_page, String total_size, boolean isnewMessage) {
                    GBLog.d(TAG, "Reply sent to " + otherUserId);
                }

                @Override
                public void onRequestFailed(List<GBChatMessage> messages, boolean isnewMessage) {
                    GBLog.w(TAG, "Reply to " + otherUserId + " not sent");
                }
            }, new ArrayList<GBChatMessage>());
        }
        // Runs even when nothing was sent. If "key_notify_id" is missing, id 0 is cancelled.
        NotificationManagerCompat.from(context).cancel(intent.getIntExtra("key_notify_id", 0));
    }
}
