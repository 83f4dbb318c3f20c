package app.glasses

import android.net.Uri
import android.provider.OpenableColumns
import app.startup.LocalApkInstallTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The APK picker's answer: copies the picked file into the cache, then installs it on the glasses
 * (LocalApkInstallTask).
 */
internal suspend fun installPackageFromUri(holder: ActivityHolder, uri: Uri) {
    val activity = holder.activity
    val file = withContext(Dispatchers.IO) {
        val name = activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        } ?: uri.lastPathSegment ?: "picked.apk"
        val target = File(File(activity.cacheDir, "local-apk").apply { mkdirs() }, name.replace(Regex("[^A-Za-z0-9._-]"), "_"))
        activity.contentResolver.openInputStream(uri)!!.use { input -> target.outputStream().use { input.copyTo(it) } }
        target
    }
    LocalApkInstallTask(activity, file).run()
}
