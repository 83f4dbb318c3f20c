/*
 * Downloads a self-update APK, marks it complete in the activity's progress and state, then runs
 * the install step on the IO dispatcher. Progress and cancel jobs are tracked under the
 * "brew-self-update" key, and both entries are removed on success, on cancellation and on any
 * other failure. runCatching catches every throwable, so no exception, cancellation included,
 * reaches the caller.
 */
package app.glasses

import app.chat.MultiActionCallback
import com.belvidex.phone.R
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun selfUpdateContinuation(holder: ActivityHolder, version: String, url: String, progressRef: Ref.ObjectRef<*>) {
    runCatching {
        val activity = holder.activity
        activity.log(activity.getString(R.string.self_update_downloading, version))
        val file = activity.downloader.download(url, "BelviDex-update.apk", null, MultiActionCallback(holder, 4), DownloadProgressCallback(progressRef, 0))
        // Sets progress to 100 once download returns, whatever value the progress callback last
        // reported.
        activity.downloadProgress["brew-self-update"] = 100
        activity.selfUpdateState = activity.selfUpdateState.copy(downloading = false, downloadPercent = 100)
        val mb = file.length()
        activity.log(activity.getString(R.string.self_update_downloaded, mb))
        val installRequested = withContext(Dispatchers.IO, SelfUpdateInstall(holder, file))
        // A false result clears only the downloading flag; downloadPercent stays at 100.
        if (!installRequested) activity.selfUpdateState = activity.selfUpdateState.copy(downloading = false)
        activity.downloadProgress.remove("brew-self-update")
        activity.downloadCancelJobs.remove("brew-self-update")
    }.onFailure { throwable ->
        val activity = holder.activity
        // Cancellation is cleaned up without logging, while other errors are also logged.
        if (throwable is CancellationException) {
            activity.downloadProgress.remove("brew-self-update")
            activity.downloadCancelJobs.remove("brew-self-update")
            activity.selfUpdateState = activity.selfUpdateState.copy(downloading = false)
        } else {
            // A throwable with a null message is logged by class name, e.g. "IOException".
            val message = throwable.message ?: throwable.javaClass.simpleName
            activity.log(activity.getString(R.string.self_update_failed, message))
            activity.downloadProgress.remove("brew-self-update")
            activity.downloadCancelJobs.remove("brew-self-update")
            activity.selfUpdateState = activity.selfUpdateState.copy(downloading = false)
        }
    }
}
