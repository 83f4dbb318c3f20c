package app.common

import android.content.Intent
import androidx.core.content.FileProvider
import app.glasses.InstallStateHolder
import java.io.File

/**
 * Work for the UI thread (kind 8): hands a downloaded APK to the system's package installer.
 */
class UiRunnable(private val kind: Int, private val state: InstallStateHolder, private val file: File) : Runnable {
    override fun run() {
        val activity = state.activity
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        activity.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
