/*
 * Works out whether commands can be run and reports the outcome through Compose state. It raises
 * loadingState and clears errorState. When enabledState is on and the RUN_COMMAND permission is
 * missing, it requests that permission and stops. Otherwise it runs BackgroundTask on the IO
 * dispatcher and acts on the returned TermuxStatus. READY and NO_RUNTIME both prepare the app,
 * show a capability message and refresh the shared list state. NO_TERMUX switches the feature off,
 * while REFUSED and TIMEOUT set errorState.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.agent.ModelInfo
import app.agent.TermuxStatus
import app.glasses2.CxrLink
import com.belvidex.phone.app.LabApplication
import androidx.activity.result.ActivityResultLauncher
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TermuxCommandRunner(context: Context, permissionLauncher: ActivityResultLauncher<String>, loadingState: MutableState<Boolean>, errorState: MutableState<PermissionState>, enabledState: MutableState<Boolean>, app: LabApplication, started: AtomicBoolean, scope: CoroutineScope, titleState: MutableState<Boolean>, messageState: MutableState<Boolean>, visibleState: MutableState<String?>, actions: CxrLink, busyState: MutableState<Boolean>, countState: MutableState<String>, selectionState: MutableState<Int>, pathState: MutableState<Int>, nameState: MutableState<Float>, tokenState: MutableState<Boolean>, doneState: MutableState<List<ModelInfo>>) {
    loadingState.value = true
    errorState.value = PermissionState.NONE
    // When enabledState is false, the permission check is skipped and the background task still
    // runs.
    if (enabledState.value) {
        // Termux has to grant RUN_COMMAND before any command can be sent.
        if (context.checkSelfPermission("com.termux.permission.RUN_COMMAND") != 0) {
            // Loading is cleared before returning, because this call ends here and the permission
            // answer arrives through the launcher's callback.
            loadingState.value = false
            permissionLauncher.launch("com.termux.permission.RUN_COMMAND")
            return
        }
    }
    // BackgroundTask runs off the main thread, and execution resumes on the caller's dispatcher
    // with its status, so loadingState is cleared only after a result exists.
    val process = withContext(Dispatchers.IO, BackgroundTask(context, null) as suspend CoroutineScope.() -> TermuxStatus)
    loadingState.value = false
    // The READY and NO_RUNTIME branches differ only in the capability string they show, and both
    // pass false as the last refresh argument.
    when (process) {
        TermuxStatus.READY -> {
            ListUtils.prepareApp(context, app)
            ListUtils.showMessage(context, context.getString(R.string.assist_cxr_capability_supported))
            ListUtils.refresh(started, scope, titleState, messageState, visibleState, actions, busyState, countState, selectionState, pathState, nameState, tokenState, doneState, false)
        }
        TermuxStatus.NO_RUNTIME -> {
            ListUtils.prepareApp(context, app)
            ListUtils.showMessage(context, context.getString(R.string.assist_cxr_capability_unsupported))
            ListUtils.refresh(started, scope, titleState, messageState, visibleState, actions, busyState, countState, selectionState, pathState, nameState, tokenState, doneState, false)
        }
        // Only enabledState changes here, so errorState keeps the NONE value set at the start.
        TermuxStatus.NO_TERMUX -> enabledState.value = false
        TermuxStatus.REFUSED -> {
            // Permission granted but still refused means Termux itself denied the command.
            val permissionState = if (context.checkSelfPermission("com.termux.permission.RUN_COMMAND") == 0) PermissionState.DENIED else PermissionState.PERMISSION
            errorState.value = permissionState
        }
        // The else branch is reached only by a status value that none of the branches above names.
        TermuxStatus.TIMEOUT -> errorState.value = PermissionState.TIMEOUT
        else -> throw NoWhenBranchMatchedException()
    }
}
