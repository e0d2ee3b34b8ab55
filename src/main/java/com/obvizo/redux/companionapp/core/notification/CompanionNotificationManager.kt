/*
 * Posts and removes one ongoing, low-importance notification under a fixed id. The given Context
 * supplies the system services and the app icon.
 */
package com.obvizo.redux.companionapp.core.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * The ongoing notification that tells the companion app is recording the stores' actions
 */
class CompanionNotificationManager(private val context: Context) {

    companion object {
        private const val CHANNEL_ID = "companion_app"
        /**
         * The same id is used to post and to cancel, so posting again replaces the shown
         * notification instead of adding a second one.
         */
        private const val NOTIFICATION_ID = 7001
    }

    fun generateNotification() {
        // Notification channels exist only from Android O on; below that, the builder's channel id
        // is ignored. Calling this on each post keeps an existing channel with this id rather than
        // duplicating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)!!
                .createNotificationChannel(NotificationChannel(CHANNEL_ID, "Companion app", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle("Companion app")
            .setOngoing(true)
            .build()
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    fun dismissNotification() {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }
}
