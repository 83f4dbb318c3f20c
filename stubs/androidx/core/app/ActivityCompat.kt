// Stand-in for androidx.core.app.ActivityCompat (an Android-only AAR, not served as a jar): the
// runtime permission request, handed to the activity, whose onRequestPermissionsResult gets the
// answer under the same request code (a ComponentActivity asks in its stand-in Allow/Deny dialog).
package androidx.core.app

import android.app.Activity

object ActivityCompat {
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        if (activity is androidx.activity.ComponentActivity) activity.permissionRequest.value = requestCode to permissions
        else activity.requestPermissions(permissions, requestCode)
    }
}
