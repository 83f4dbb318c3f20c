package app.store

import android.content.Context
import android.widget.Toast
import app.ffmpeg.ExecResult
import app.ffmpeg.Failed
import app.ffmpeg.Started
import app.ffmpeg.WebPageStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts the web app with the given id and reports the outcome via
 * [onResult] on the main thread.
 */
internal class WebAppLauncher(
    private val context: Context,
    private val appId: String,
    private val onResult: (ExecResult) -> Unit,
) {

    /**
     * Loads the web app by id and reports a running message, or the
     * failure description, via [onResult].
     */
    suspend fun launch() {
        // The load runs on the caller's dispatcher; only the toast and the callback switch to
        // Main.
        val loadResult = WebPageStore.loadWebPage(context, appId, "")
        val exec: ExecResult
        if (loadResult is Started) {
            val ctx = context
            val name = loadResult.info.baseUrl()
            withContext(Dispatchers.Main) { Toast.makeText(ctx, name, Toast.LENGTH_SHORT).show() }
            // A non-null reason goes on its own line; a null reason adds nothing.
            val reason = loadResult.note?.let { "\n$it" } ?: ""
            exec = ExecResult(
                exitCode = 0,
                stdout = "网页应用运行中：$name$reason",
                stderr = "",
            )
        } else if (loadResult is Failed) {
            // Exit code -1 marks failure and 0 success, as with process exit codes.
            exec = ExecResult(exitCode = -1, stdout = "", stderr = loadResult.message)
        } else {
            // Any other result type ends with an exception, and onResult is not called.
            throw NoWhenBranchMatchedException()
        }
        withContext(Dispatchers.Main) { onResult(exec) }
    }
}
