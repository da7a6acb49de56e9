/*
 * Shows and updates a download progress notification. sendProgressNotification posts it at 0 of
 * 100 and returns its builder. The caller then passes that builder and the same id to
 * updateProgress, which rebuilds and reposts it so the earlier notification is replaced.
 */
package com.zenledor.android.common.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.zenledor.android.common.core.CommonApp

object NotificationUtil {

    private val mNotificationManager: NotificationManager by lazy {
        CommonApp.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }


    public fun sendProgressNotification(notificationId: Int, title: String): NotificationCompat.Builder {
        val context = CommonApp.context
        val mBuilder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("tyz", "tyz_channel_name", NotificationManager.IMPORTANCE_MIN)
            val notificationChannels = mNotificationManager.notificationChannels
            // The channel is created when no existing channel equals this one; it uses minimum
            // importance and has vibration turned off.
            if (notificationChannels.isEmpty() || !notificationChannels.contains(channel)) {
                channel.enableVibration(false)
                channel.vibrationPattern = longArrayOf()
                mNotificationManager.createNotificationChannel(channel)
            }
            mBuilder = NotificationCompat.Builder(context, channel.id)
        } else {
            mBuilder = NotificationCompat.Builder(context)
            // Before notification channels exist, vibration is turned off on the builder itself.
            mBuilder.setVibrate(longArrayOf())
        }

        // the small icon is looked up by its resource name
        val notification = mBuilder.setContentTitle(title)
                .setProgress(100, 0, false)
                .setOnlyAlertOnce(true)
                .setSmallIcon(context.resources.getIdentifier("ic_launcher", "mipmap", context.packageName))
                .build()
        // Because setOnlyAlertOnce is set, later reposts under this id update the notification
        // without alerting again.
        mNotificationManager.notify(notificationId, notification)
        return mBuilder
    }

    fun updateProgress(notificationId: Int, builder: NotificationCompat.Builder, progress: Int) {
        // Progress is out of 100, so callers pass a percentage; the title is replaced with a fixed
        // downloading text on each update.
        val notification = builder.setProgress(100, progress, false)
                .setContentTitle("正在下载中...")
                .build()
        mNotificationManager.notify(notificationId, notification)
    }

}
