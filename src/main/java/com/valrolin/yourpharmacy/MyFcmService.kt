/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification. onCreate caches
 * the NotificationManager, and onMessageReceived takes the title and body from the notification
 * payload or else from the data keys "title" and "body". buildNotification then picks a navigation
 * deep link from the data map and builds with the channel API on Android O and later or with
 * NotificationCompat before it. Every call on the manager is null-safe, so nothing is posted if
 * onCreate has not set it.
 */
package com.valrolin.yourpharmacy

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.navigation.NavDeepLinkBuilder
import com.valrolin.capsulepharma.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

class MyFcmService : FirebaseMessagingService() {

    private var notificationManager: NotificationManager? = null

    override fun onCreate() {
        super.onCreate()
        Timber.d("Service Created")
        notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Both branches pass the full data map on, so the deep-link choice works for either
        // payload kind.
        val notification =
            remoteMessage.notification?.let {
                Timber.d("%s-----%s", it.title, it.body)
                Timber.d(remoteMessage.data.toString())
                buildNotification(it.title, it.body, remoteMessage.data)
            } ?: run {

                val data = remoteMessage.data
                Timber.d("%s-----%s", data["title"], data["body"])
                Timber.d(data.toString())
                buildNotification(data["title"], data["body"], data)
            }
        // The fixed id 841 makes each new message replace the notification shown before it instead
        // of stacking.
        notificationManager?.notify(841, notification)
    }

    private fun buildNotification(title: String?, body: String?, data: Map<String, String>): Notification {

        val pendingIntent =
            if (data.isNotEmpty() && data.containsKey("info")) {
                NavDeepLinkBuilder(MyApp.appContext)
                    .setGraph(R.navigation.nav_graph)
                    .setDestination(R.id.infoFragment).createPendingIntent()
            } else if (data.isNotEmpty() && data.containsKey("offer")) {
                NavDeepLinkBuilder(MyApp.appContext)
                    .setGraph(R.navigation.nav_graph)
                    .setDestination(R.id.offerFragment).createPendingIntent()
            } else {
                NavDeepLinkBuilder(MyApp.appContext)
                    .setGraph(R.navigation.nav_graph)
                    .setDestination(R.id.homeFragment).createPendingIntent()
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Channels are required from API 26; recreating the "msg" channel on each message does
            // not change the importance of a channel that already exists.
            val notificationChannel =
                NotificationChannel("msg", "Academy Messages Channel", NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description =
                "Academy Messages Channel"
            notificationManager?.createNotificationChannel(notificationChannel)

            val notificationBuilder = Notification.Builder(applicationContext, notificationChannel.id)

            return notificationBuilder
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_medicine_24dp)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        } else {

            // Before API 26 the channel id is ignored, so the priority and the muted sound are set
            // on the builder directly.
            val builder = NotificationCompat.Builder(applicationContext, "default")
            builder.setSound(null)
            builder.setContentTitle(title)
            builder.setContentText(body)
            builder.setSmallIcon(R.drawable.ic_medicine_24dp)
            builder.setOnlyAlertOnce(true)
            builder.setContentIntent(pendingIntent)
            builder.setAutoCancel(true)
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)

            return builder.build()
        }
    }
}
