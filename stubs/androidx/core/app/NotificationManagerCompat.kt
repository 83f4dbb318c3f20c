// Stand-in for androidx.core.app.NotificationManagerCompat (an Android-only AAR, not served as a
// jar): the packages whose notification listeners the user has enabled, read from the secure
// setting "enabled_notification_listeners" (component names separated by ':').
package androidx.core.app

import android.content.ComponentName
import android.content.Context
import android.provider.Settings

object NotificationManagerCompat {
    @JvmStatic
    fun getEnabledListenerPackages(context: Context): Set<String> =
        Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners").orEmpty()
            .split(':').mapNotNull { ComponentName.unflattenFromString(it)?.packageName }.toSet()
}
