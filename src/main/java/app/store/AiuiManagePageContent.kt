package app.store

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.agent.AgentInfo
import app.text.AppColors
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Content of the AIUI management page: a title row with a close button, the
 * primary action button, an optional error message and the scrollable list of
 * agents, each with its row of action buttons.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AiuiManagePageContent(
    launcher: ActivityResultLauncher<Array<String>>,
    onBack: () -> Unit,
    errorMessage: MutableState<String?>,
    items: MutableState<List<AgentInfo>>,
    dateFormat: SimpleDateFormat,
    scope: kotlinx.coroutines.CoroutineScope,
    context: Context,
    application: LabApplication,
    firstChecked: MutableState<Boolean>,
    secondChecked: MutableState<Boolean>,
    pendingAgent: MutableState<AgentInfo?>,
) {
    // The value 12 is shared by the gap below the title, the primary button corner radius, the
    // gap above the list, and the card clip and border radius.
    val spacing = 12.dp
    Column(Modifier.fillMaxSize().background(AppColors.background()).padding(20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.aiui_manage_title), Modifier.weight(1f),
                color = AppColors.textPrimary(), fontSize = 18.sp, fontWeight = FontWeight.Bold
            )
            TextButton(onClick = onBack) { Text(stringResource(R.string.close), color = AppColors.accent()) }
        }
        Spacer(Modifier.height(spacing))
        // The primary button and every chip are disabled while a task's message is shown.
        val noError = errorMessage.value == null
        Button(
            onClick = { launcher.launch(arrayOf("*/*")) },
            modifier = Modifier.fillMaxWidth(),
            enabled = noError,
            shape = RoundedCornerShape(spacing),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.accent(), contentColor = AppColors.background()),
        ) { Text(stringResource(R.string.store_import_btn), fontWeight = FontWeight.Bold) }
        val errorText = errorMessage.value
        if (errorText != null) {
            Spacer(Modifier.height(6.dp))
            Text(errorText, color = AppColors.textSecondary(), fontSize = 12.sp)
        }
        Spacer(Modifier.height(spacing))
        // An empty list shows a message 40dp below the button instead of the scrolling column.
        if (items.value.isEmpty()) {
            Text(
                stringResource(R.string.aiui_manage_no_files), Modifier.padding(top = 40.dp),
                color = AppColors.textSecondary(), fontSize = 13.sp
            )
        } else {
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                for (item in items.value) {
                    val isGenerated = item.source == "generated"
                    val label = item.label
                    // Only generated agents with a label and an existing local directory get the extra action
                    val hasLocalFiles = isGenerated && !label.isNullOrEmpty() &&
                        item.localPath?.let { File(it).isDirectory } == true
                    Column(
                        Modifier.fillMaxWidth().padding(vertical = 6.dp).clip(RoundedCornerShape(spacing))
                            .background(AppColors.surface()).border(1.dp, AppColors.border(), RoundedCornerShape(spacing))
                            .padding(14.dp)
                    ) {
                        Text(item.name, color = AppColors.textPrimary(), fontSize = 15.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(3.dp))
                        // The source is matched as an exact string; any other value falls to the last resource.
                        val status = when (item.source) {
                            "uploaded" -> stringResource(R.string.aiui_source_uploaded)
                            "generated" -> stringResource(R.string.aiui_source_generated)
                            "official" -> stringResource(R.string.aiui_source_official)
                            else -> stringResource(R.string.aiui_source_other)
                        }
                        val state = stringResource(if (item.active) R.string.aiui_state_active else R.string.aiui_state_inactive)
                        // A non-positive timestamp is unknown and shown as an em dash.
                        val date = if (item.updatedAt > 0L) dateFormat.format(Date(item.updatedAt)) else "\u2014"
                        // status · state · date, then the label when there is one.
                        val labelSuffix = label?.let { " \u00b7 $it" } ?: ""
                        Text("$status \u00b7 $state \u00b7 $date$labelSuffix", color = AppColors.textSecondary(), fontSize = 11.sp)
                        Spacer(Modifier.height(8.dp))
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // The run and install chips share LaunchAction2 and differ only in the
                            // trailing int, 0 and 1. Keep these values paired with their labels.
                            val run = remember(scope, context, item, application) {
                                LaunchAction2(context, item, application, scope, errorMessage, items, 0)
                            }
                            ActionText(stringResource(R.string.aiui_agent_run), noError) { run.invoke() }
                            if (hasLocalFiles) {
                                ActionText(stringResource(R.string.aiui_agent_files), noError) {
                                    launchCopyTask(scope, context, errorMessage, items, AutoStartCoroutine(context, item))
                                }
                            }
                            val install = remember(scope, context, item, application) {
                                LaunchAction2(context, item, application, scope, errorMessage, items, 1)
                            }
                            ActionText(stringResource(R.string.aiui_agent_install), noError) { install.invoke() }
                            // More: the remove confirmation, with both checks cleared.
                            ActionText(stringResource(R.string.aiui_agent_more), noError) {
                                firstChecked.value = false
                                secondChecked.value = false
                                pendingAgent.value = item
                            }
                        }
                    }
                }
            }
        }
    }
}
