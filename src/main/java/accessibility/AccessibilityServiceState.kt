package accessibility

import android.content.Context
import android.provider.Settings

/** Whether the user has turned on an accessibility service of this app (the ACCESSIBILITY permission row). */
object AccessibilityServiceState {
    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).orEmpty()
            .split(':').any { it.startsWith(context.packageName + "/") }
}
