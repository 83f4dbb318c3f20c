package app.glasses

import android.content.Intent
import androidx.core.content.FileProvider
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * The self-update's last step: asks the system's package installer to install [file] over this
 * app; true once asked.
 */
internal class SelfUpdateInstall(private val holder: ActivityHolder, private val file: File) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val activity = holder.activity
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        activity.runOnUiThread {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        return true
    }
}
