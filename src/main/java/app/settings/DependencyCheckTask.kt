/*
 * Runs the add-on dependency setup as three steps on the IO dispatcher, each starting only after
 * the previous one succeeded, and reports through the Compose states it is given. The first
 * failure puts a formatted message in errorMessage and skips the remaining steps. On full success
 * the last step's stdout goes to payloadState. Whatever the outcome, the environment status is
 * refreshed and loadingState is reset to InstallStep.NONE.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.ExecResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DependencyCheckTask(
    private val context: Context,
    private val errorMessage: MutableState<String?>,
    private val payloadState: MutableState<String?>,
    private val statusState: MutableState<AddonProgress?>,
    private val resultTarget: MutableState<StatusSnapshot?>,
    private val loadingState: MutableState<InstallStep>
) {
    /**
     * Clears the three result states first, so a rerun does not keep showing the previous error,
     * payload or progress.
     */
    suspend fun run() {
        errorMessage.value = null
        payloadState.value = null
        statusState.value = null

        val pipResult = withContext(Dispatchers.IO) {
            InstallPythonPackagesAltTask(context, statusState, null).invokeSuspend(Unit) as ExecResult
        }
        if (!pipResult.isSuccessful) {
            // Uses the stderr tail for the error text and falls back to describe() only when that
            // tail is blank.
            errorMessage.value = context.getString(R.string.settings_add_on_dependency_error, pipResult.stderrTail(4).ifBlank { pipResult.describe() })
        } else {
            statusState.value = AddonProgress(-1, context.getString(R.string.settings_add_on_dependency_uv_downloading), "")
            val uvResult = withContext(Dispatchers.IO) {
                InstallUvTask(context, statusState, null).invokeSuspend(Unit) as ExecResult
            }
            if (!uvResult.isSuccessful) {
                errorMessage.value = context.getString(R.string.settings_add_on_dependency_error, uvResult.stderrTail(4).ifBlank { uvResult.describe() })
            } else {
                val jsonResult = withContext(Dispatchers.IO) {
                    CheckUvTask(context, null).invokeSuspend(Unit) as ExecResult
                }
                if (jsonResult.isSuccessful) {
                    payloadState.value = jsonResult.stdout
                } else {
                    errorMessage.value = context.getString(R.string.settings_add_on_dependency_error, jsonResult.describe())
                }
            }
        }
        // Reached after every branch. If a step throws, the exception skips both lines.
        resultTarget.value = queryEnvStatus(context)
        loadingState.value = InstallStep.NONE
    }
}
