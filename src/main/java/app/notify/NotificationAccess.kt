package app.notify

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

/** Whether the app may post notifications (the agent's reminders and replies), and where the user allows it. */
class NotificationAccess private constructor(private val context: Context) {
    fun isGranted(): Boolean =
        if (Build.VERSION.SDK_INT >= 33) context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        else context.getSystemService(NotificationManager::class.java)?.areNotificationsEnabled() != false

    /** Opens the app's notification settings. */
    fun openSettings(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    companion object {
        fun get(context: Context) = NotificationAccess(context.applicationContext)
    }
}
