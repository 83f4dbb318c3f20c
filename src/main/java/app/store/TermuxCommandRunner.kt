package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.agent.ScreenKind
import app.glasses2.CxrLink
import com.belvidex.phone.app.LabApplication
import androidx.activity.result.ActivityResultLauncher
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TermuxCommandRunner(context: Context, permissionLauncher: ActivityResultLauncher<String>, loadingState: MutableState<Boolean>, errorState: MutableState<PermissionState>, enabledState: MutableState<Boolean>, app: LabApplication, started: AtomicBoolean, scope: CoroutineScope, titleState: MutableState<String>, messageState: MutableState<String>, visibleState: MutableState<Boolean>, actions: CxrLink, busyState: MutableState<Boolean>, countState: MutableState<Int>, selectionState: MutableState<String>, pathState: MutableState<String>, nameState: MutableState<String>, tokenState: MutableState<String>, doneState: MutableState<Boolean>) {
    // Loading is switched on and any earlier error is cleared before either the early return or
    // the background run.
    loadingState.value = true
    errorState.value = PermissionState.NONE
    if (enabledState.value) {
        // Termux has to grant RUN_COMMAND before any command can be sent.
        if (context.checkSelfPermission("com.termux.permission.RUN_COMMAND") != 0) {
            // Loading is cleared before the prompt; this call ends here, so the command only runs
            // on a later call.
            loadingState.value = false
            permissionLauncher.launch("com.termux.permission.RUN_COMMAND")
            return
        }
    }
    val process = withContext(Dispatchers.IO, BackgroundTask(context))
    loadingState.value = false
    when (process) {
        // FILES and HOME differ only in which capability message is shown; both prepare the app
        // and refresh the list.
        ScreenKind.FILES -> {
            ListUtils.prepareApp(context, app)
            ListUtils.showResult(context, context.getString(R.string.assist_cxr_capability_supported))
            ListUtils.refreshList(started, scope, titleState, messageState, visibleState, actions, busyState, countState, selectionState, pathState, nameState, tokenState, doneState, false)
        }
        ScreenKind.HOME -> {
            ListUtils.prepareApp(context, app)
            ListUtils.showResult(context, context.getString(R.string.assist_cxr_capability_unsupported))
            ListUtils.refreshList(started, scope, titleState, messageState, visibleState, actions, busyState, countState, selectionState, pathState, nameState, tokenState, doneState, false)
        }
        // Turning enabledState off means later calls skip the RUN_COMMAND permission check.
        ScreenKind.SEARCH -> enabledState.value = false
        ScreenKind.CHAT -> {
            // Permission granted but still refused means Termux itself denied the command.
            val permissionState = if (context.checkSelfPermission("com.termux.permission.RUN_COMMAND") == 0) PermissionState.DENIED else PermissionState.PERMISSION
            errorState.value = permissionState
        }
        ScreenKind.SETTINGS -> errorState.value = PermissionState.TIMEOUT
        else -> throw NoWhenBranchMatchedException()
    }
}
