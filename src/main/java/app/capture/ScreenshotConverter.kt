package app.capture

import android.content.Context
import android.provider.Settings

/** Whether the user has turned on this app's accessibility service, which reads the screen. */
object ScreenshotConverter {
    fun isAccessOn(context: Context): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
        return enabled.split(':').any { it.substringBefore('/') == context.packageName }
    }
}
