// Stand-in for the system's runtime-permission dialog (the permission controller, which Robolectric
// lacks): asks "Allow" or "Deny" for the permissions a ComponentActivity requested, records the
// answer with the system (Robolectric's application shadow, which checkSelfPermission reads) and
// hands it to the request's callback (a launcher's, else the activity's onRequestPermissionsResult).
package androidx.activity.result

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun PermissionRequestDialog(activity: ComponentActivity) {
    val (code, names) = activity.permissionRequest.value ?: return
    val answer = { allow: Boolean ->
        activity.permissionRequest.value = null
        if (allow) grant(activity.application, names)
        val results = IntArray(names.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        val data = Intent().putExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS, names)
            .putExtra(RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, results)
        @Suppress("DEPRECATION")
        if (!activity.dispatchResult(code, Activity.RESULT_OK, data)) activity.onRequestPermissionsResult(code, names, results)
    }
    AlertDialog(
        onDismissRequest = { answer(false) },
        title = { Text("Allow " + activity.applicationInfo.loadLabel(activity.packageManager) + " to use:") },
        text = { Text(names.joinToString("\n") { it.substringAfterLast('.') }) },
        confirmButton = { TextButton(onClick = { answer(true) }) { Text("Allow") } },
        dismissButton = { TextButton(onClick = { answer(false) }) { Text("Deny") } },
    )
}

private fun grant(app: Application, names: Array<String>) {
    runCatching {
        val shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", Application::class.java).invoke(null, app)
        shadow.javaClass.getMethod("grantPermissions", Array<String>::class.java).invoke(shadow, names)
    }
}
