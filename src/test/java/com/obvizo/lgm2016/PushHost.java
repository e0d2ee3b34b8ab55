/*
 * Plays the system's side of push. deliver and newToken call a freshly built messaging service
 * directly, and runStartedServices runs the registration-service intents that the app queued.
 * notifications, open and reply read and act on what the notification manager holds. deliver,
 * runStartedServices, open and reply idle the driver afterwards; newToken does not, so work it
 * posts waits for the caller's next idle.
 */
package com.obvizo.lgm2016;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.obvizo.v2.FCMMessagingService;
import com.obvizo.v2.FCMRegistrationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The host's side of push: delivers a Firebase data message to the messaging service that the
 * manifest registers (as Google Play services hands it on), and opens or answers a notification as
 * the system does when the user taps it or types a reply.
 */
public final class PushHost {

    public static void deliver(Map<String, String> data) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Each map entry becomes a string extra on the receive intent that handleIntent reads.
        for (Map.Entry<String, String> entry : data.entrySet()) intent.putExtra(entry.getKey(), entry.getValue());
        // A new service instance is built for every delivery, so the service object keeps nothing
        // between messages.
        Robolectric.buildService(FCMMessagingService.class).create().get().handleIntent(intent);
        AppDriver.idle();
    }

    /** Hands the device a push token as Firebase does when it makes one: the messaging service's onNewToken. */
    public static void newToken(String token) {
        Robolectric.buildService(FCMMessagingService.class).create().get().onNewToken(token);
    }

    /** Runs the push registration services that the app started (Robolectric runs no started service by itself). */
    public static void runStartedServices() throws Exception {
        // getNextStartedService removes each intent it returns, so the loop ends once the queue is
        // drained. Intents for any other service, or with no component, are consumed without
        // running.
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
             intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(FCMRegistrationService.class.getName())) {
                // Built with the intent and created, then handed the intent via startCommand with
                // flags 0 and start id 1.
                Robolectric.buildService(FCMRegistrationService.class, intent).create().startCommand(0, 1);
            }
        }
        AppDriver.idle();
    }

    public static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Taps the notification: its content intent is sent (the driver's follow() then opens what it starts). */
    public static void open(Notification notification) throws Exception {
        notification.contentIntent.send();
        AppDriver.idle();
    }

    /** Types a reply in the notification's first action with a remote input and sends it. */
    public static void reply(Notification notification, String text) throws Exception {
        // The first action must have at least one remote input. The typed text goes under that
        // input's result key, and addResultsToIntent packs it into the results intent that fills
        // in the action's pending intent when sent.
        NotificationCompat.Action action = NotificationCompat.getAction(notification, 0);
        Intent results = new Intent();
        Bundle typed = new Bundle();
        typed.putCharSequence(action.getRemoteInputs()[0].getResultKey(), text);
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), results, typed);
        action.getActionIntent().send(RuntimeEnvironment.getApplication(), 0, results);
        AppDriver.idle();
    }
}
