/*
 * Runs as a suspend lambda that downloads an APK build and hands it to an installer chosen by
 * target. Progress flows through the shared state holder: busy is set, status stage 1 is posted,
 * the download runs with checksum and progress callbacks, stage 2 is posted, then the file goes to
 * the glasses link or to a UI-thread phone step. On the glasses branch busy is not cleared here;
 * the phone branch and every failure clear it directly.
 */
package app.glasses

import app.R
import app.brew.ApkInfo
import app.brew.BrewArtifact
import app.chat.DeviceEventHandler
import app.chat.MultiStepCallback
import app.common.UiRunnable
import app.feedback.FailureNotice
import app.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import java.util.concurrent.CancellationException

internal class InstallApkCoroutine(
    private val state: InstallStateHolder,
    private val key: String,
    private val info: ApkInfo,
    private val target: String,
    private val artifact: BrewArtifact,
    private val progress: Ref.ObjectRef<Any?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        state.activity.updateBusy(true)
        val activity = state.activity
        activity.runOnUiThread(InstallStatusUpdate(state, key, 1))

        runCatching {
            // Example: id "cam", target "glasses", version "1.2" gives "cam-glasses-1.2.apk".
            val fileName = info.id + "-" + target + "-" + info.version + ".apk"
            activity.log(activity.getString(R.string.apk_downloading, target, info.name))
            val file = activity.downloader.download(
                artifact.url,
                fileName,
                artifact.sha256,
                MultiStepCallback(state, target, key, 1),
                DownloadProgressCallback(progress, 1),
            )

            activity.runOnUiThread(InstallStatusUpdate(state, key, 2))
            // Size is logged in whole KiB by integer division, so 1,500,000 bytes logs as 1464.
            activity.log(activity.getString(R.string.apk_downloaded, file.name, file.length() / 1024))

            // Glasses builds are handed to the glasses link; everything else goes to the phone
            if (target == "glasses") {
                // The artifact's extra path is used only when it is set and not blank
                val glassesPath = artifact.glassesPath?.takeIf { it.isNotBlank() }
                if (glassesPath != null) {
                    activity.cxrL.installer.install(
                        file,
                        glassesPath,
                        DeviceEventHandler(state, info, artifact, glassesPath, key),
                    )
                } else {
                    // Without a usable extra path the file goes through the glasses link's plain
                    // APK install with its own callback.
                    activity.cxrL.installApk(file, InstallCallback(state, key, info, 0))
                }
            } else {
                // The phone path finishes on the UI thread, so the busy state is released before
                // posting that step.
                InstallStateHolder.clearBusy(state, key)
                activity.runOnUiThread(UiRunnable(8, state, file))
            }
        }.onFailure { e ->
            InstallStateHolder.clearBusy(state, key)
            // Cancellation still clears busy above but skips the log entry and the failure notice.
            if (e !is CancellationException) {
                val owner = state.activity
                // A null exception message falls back to the exception's simple class name, so the
                // log line is never empty of a cause.
                owner.log(owner.getString(R.string.apk_install_error, e.message ?: e.javaClass.simpleName))
                Logger.error(
                    "Install",
                    owner.getString(R.string.apk_install_error, e.message ?: e.javaClass.simpleName),
                    e,
                )
                owner.runOnUiThread(FailureNotice(state, info, e, 8))
            }
        }
    }
}
