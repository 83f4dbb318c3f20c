/*
 * Runs a three-step setup sequence off the main thread and publishes the outcome through Compose
 * states. Each task runs on Dispatchers.IO, and the next task starts only if the previous one
 * succeeded. The first failure writes messageState and skips the remaining steps. Whatever
 * happens, the environment snapshot is refreshed and loadingState is reset to InstallStep.NONE at
 * the end.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.ExecResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AppStatusLoader(
    context: Context,
    messageState: MutableState<String?>,
    detailState: MutableState<String?>,
    statusState: MutableState<AddonProgress?>,
    targetState: MutableState<StatusSnapshot?>,
    loadingState: MutableState<InstallStep>,
) {
    // Clears the previous run's output before any task starts, so stale text is not shown beside
    // new progress.
    messageState.value = null
    detailState.value = null
    statusState.value = null

    val pythonResult = withContext(Dispatchers.IO) {
        InstallPythonPackagesTask(context, statusState, null).invokeSuspend(Unit) as ExecResult
    }
    if (!pythonResult.isSuccessful) {
        // Prefers the last four stderr lines, and uses describe() when those lines are blank.
        val tail = pythonResult.stderrTail(4)
        messageState.value = context.getString(
            R.string.setup_pip_failed,
            if (tail.isBlank()) pythonResult.describe() else tail
        )
    } else {
        statusState.value = AddonProgress(-1, context.getString(R.string.setup_git_clone_remi), "")
        val remiResult = withContext(Dispatchers.IO) { InstallRemiTask(context, statusState, null).invokeSuspend(Unit) as ExecResult }
        if (!remiResult.isSuccessful) {
            val tail = remiResult.stderrTail(4)
            messageState.value = context.getString(
                R.string.setup_pip_failed,
                if (tail.isBlank()) remiResult.describe() else tail
            )
        } else {
            val versionResult = withContext(Dispatchers.IO) { CheckRemiVersionTask(context, null).invokeSuspend(Unit) as ExecResult }
            if (versionResult.isSuccessful) {
                detailState.value = versionResult.stdout
            } else {
                messageState.value = context.getString(
                    R.string.setup_pip_failed,
                    versionResult.describe()
                )
            }
        }
    }
    targetState.value = queryEnvStatus(context)
    loadingState.value = InstallStep.NONE
}
