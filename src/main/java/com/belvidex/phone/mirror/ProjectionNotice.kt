package com.belvidex.phone.mirror

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.pm.ServiceInfo

/** Puts a screen-capture service in the foreground with the notice [title], as media projection needs. */
internal fun Service.startProjectionForeground(id: Int, title: String) {
    val manager = getSystemService(NotificationManager::class.java)!!
    manager.createNotificationChannel(NotificationChannel("screen_capture", title, NotificationManager.IMPORTANCE_LOW))
    val notice = Notification.Builder(this, "screen_capture").setContentTitle(title)
        .setSmallIcon(android.R.drawable.presence_video_online).setOngoing(true).build()
    startForeground(id, notice, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
}
