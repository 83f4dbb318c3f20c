package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.ExecResult
import com.belvidex.phone.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the preparation step and then the command on the IO dispatcher. Failures go to
 * [errorState], the command output to [outputState]; afterwards the status is reloaded.
 */
suspend fun ExecRunner(
    context: Context,
    errorState: MutableState<String?>,
    outputState: MutableState<String?>,
    progressState: MutableState<Any?>,
    files: List<String>,
    timeoutMs: Long,
    command: String,
    statusState: MutableState<StatusSnapshot?>,
    installState: MutableState<InstallStep>,
) {
    // Earlier results are cleared first, so a stale error or output never shows beside the new
    // run.
    errorState.value = null
    outputState.value = null
    progressState.value = null
    val prepared: ExecResult = withContext(Dispatchers.IO) {
        PackageInstallTask(context, files, timeoutMs, progressState, null).invokeSuspend(Unit) as ExecResult
    }
    // The command runs only after preparation succeeds; otherwise the last four output lines are
    // reported.
    if (!prepared.isSuccessful) {
        val tail = prepared.stderrTail(4)
        // Fall back to the summary when the output tail is blank.
        errorState.value = context.getString(R.string.ffm_error, if (tail.isBlank()) prepared.describe() else tail)
    } else {
        val executed: ExecResult = withContext(Dispatchers.IO) {
            ShellCommandTask(context, command, null).invokeSuspend(Unit) as ExecResult
        }
        if (executed.isSuccessful) {
            outputState.value = executed.stdout
        } else {
            errorState.value = context.getString(R.string.ffm_error, executed.describe())
        }
    }
    // Status reload and the install step reset run after both branches.
    statusState.value = queryEnvStatus(context)
    installState.value = InstallStep.NONE
}
