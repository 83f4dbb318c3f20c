/*
 * Builds a management page for agents, shown in a dialog that is not held to the platform default
 * width, plus shared widgets and suspend helpers that move file work onto the IO dispatcher.
 * AiuiManagePage holds the page state: the loaded purge targets, a status message, the agent
 * awaiting deletion and two checkbox flags. It passes this state to AiuiManagePageContent and the
 * action classes. A document picked through the OpenDocument launcher goes to ImportResultHandler,
 * which writes into the same status and target states. A non-null pendingAgent shows a delete
 * confirmation, and clearing it hides the confirmation again.
 */
@file:JvmName("AiuiManagePageKt")

package app.store

import androidx.activity.compose.rememberLauncherForActivityResult as rememberActivityResultLauncher
import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.agent.AgentInfo
import app.agent.PurgeTargets
import app.text.AppColors as ThemeColors
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
public fun ActionText(label: String, enabled: Boolean, color: Color? = null, onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        enabled = enabled,
        contentPadding = PaddingValues(8.dp, 0.dp)
    ) {
        ActionTextContent(label, enabled, color)
    }
}

@Composable
private fun ActionTextContent(label: String, enabled: Boolean, color: Color?) {
    // A disabled label always uses the secondary text color and ignores color. An enabled label
    // uses the given color, or the theme accent when color is null.
    Text(label, color = if (enabled) color ?: ThemeColors.accent() else ThemeColors.secondaryText(), fontSize = 13.sp)
}

@Composable
public fun AiuiManagePage(app: LabApplication, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // PurgeTargets.load runs only on the first composition because of remember. Later updates
    // arrive through this state object, which the handlers share.
    val purgeTargets = remember { mutableStateOf(PurgeTargets.load(context)) }
    val statusText = remember { mutableStateOf<String?>(null) }
    val pendingAgent = remember { mutableStateOf<AgentInfo?>(null) }
    val firstChecked = remember { mutableStateOf(false) }
    val secondChecked = remember { mutableStateOf(false) }
    val format = remember { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }
    // Keying on scope and context rebuilds the handler only when either one changes, so import
    // results always land in this page's current states.
    val launcher = rememberActivityResultLauncher(
        androidx.activity.result.contract.ActivityResultContracts.OpenDocument(),
        remember(scope, context) { ImportResultHandler(scope, context, statusText, purgeTargets) }
    )
    Dialog(
        onDismissRequest = onBack,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        AiuiManagePageContent(
            launcher,
            onBack,
            statusText,
            purgeTargets,
            format,
            scope,
            context,
            app,
            firstChecked,
            secondChecked,
            pendingAgent
        )
    }
    // Reading pendingAgent here ties the confirmation to it: setting an agent shows the
    // AlertDialog, and setting null removes it.
    val value = pendingAgent.value
    if (value != null) {
        val path = value.localPath
        // This is false when the agent has no local path. Otherwise it checks the filesystem
        // during composition, each time this block recomposes.
        val isDirectory = path != null && File(path).isDirectory()
        // Both an outside tap and Cancel only clear pendingAgent. They leave firstChecked and
        // secondChecked as they were for the next confirmation.
        val onDismiss: () -> Unit = remember { { pendingAgent.value = null } }
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = {
                    ResetAndRunAction(
                        context,
                        pendingAgent,
                        firstChecked,
                        secondChecked,
                        statusText,
                        purgeTargets,
                        value,
                        scope,
                        isDirectory
                    ).invoke()
                }) { Text(stringResource(R.string.delete), color = ThemeColors.accent(), fontWeight = FontWeight.Bold) }
            },
            dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
            title = { AiuiManageTitleLambda.instance.invoke(currentComposer, 0) },
            text = { AiuiManageContent(value, isDirectory, firstChecked, secondChecked)() },
            containerColor = ThemeColors.dialogBackground()
        )
    }
}

@Composable
public fun CheckRow(label: String, checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = ThemeColors.secondaryText(),
            fontSize = 13.sp
        )
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = CheckboxDefaults.colors(checkedColor = ThemeColors.accent())
        )
    }
}

/**
 * Returns as soon as the coroutine is launched. ToastLoadingAction wraps block and receives the
 * context, status and list states, so any result handling happens inside it.
 */
public fun launchCopyTask(
    scope: CoroutineScope,
    context: Context,
    statusText: MutableState<String?>,
    items: MutableState<List<AgentInfo>>,
    block: suspend () -> Any?
) {
    scope.launch(block = ToastLoadingAction(context, statusText, block, items))
}

public suspend fun copySkillFile(context: Context, agent: AgentInfo, firstOption: Boolean, secondOption: Boolean): String {
    // The options reach AgentSetupCoroutine in the order secondOption, firstOption, which is the
    // reverse of this function's parameters.
    val result = withContext(Dispatchers.IO, AgentSetupCoroutine(context, agent, secondOption, firstOption))
    return result
}

public suspend fun readSkillFile(context: Context, agent: AgentInfo): String {
    // The cast fixes the block's type for withContext, so the work runs on the IO dispatcher and
    // its String result is returned.
    val result = withContext(Dispatchers.IO, BuildProjectSuspend(null, context, agent) as suspend CoroutineScope.() -> String)
    return result
}

public suspend fun copyUriToCache(context: Context, uri: Uri): String {
    // Any exception thrown by importAix propagates out of withContext to the caller.
    val result = withContext(Dispatchers.IO) { AixFileImporter(context, uri).importAix() }
    return result
}
