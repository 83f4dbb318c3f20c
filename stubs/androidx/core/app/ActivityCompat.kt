// Stand-in for androidx.core.app.ActivityCompat (an Android-only AAR, not served as a jar): the
// runtime permission request, handed to the activity, whose onRequestPermissionsResult gets the
// answer under the same request code.
package androidx.core.app

import android.app.Activity

object ActivityCompat {
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        activity.requestPermissions(permissions, requestCode)
}
