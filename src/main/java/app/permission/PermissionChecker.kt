package app.permission

import android.content.Context
import android.os.Process
import android.provider.Settings

/** Permission checks: a runtime permission, and the right to show a screen over other apps. */
object PermissionChecker {
    /** Whether the app may open its confirmation screen over other apps (display over other apps). */
    fun isGranted(context: Context): Boolean = Settings.canDrawOverlays(context)

    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())
}
