package app.feedback

import app.brew.ApkInfo
import app.glasses.InstallStateHolder

/**
 * Tells of a failed install (kind 8) on the UI thread: the error-log dialog opens with the app,
 * the error and the log before it.
 */
class FailureNotice(private val state: InstallStateHolder, private val info: ApkInfo, private val error: Throwable, private val kind: Int) : Runnable {
    override fun run() {
        val activity = state.activity
        activity.errorLogContent = info.name + " (" + info.packageName + "): " + (error.message ?: error.javaClass.simpleName) + "\n\n" + activity.logText()
        activity.errorLogSaved = false
        activity.showErrorLogDialog = true
    }
}
