package app.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.agent.PurgeTargets
import app.common.agentIconIndex
import app.text.AppColors
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication

/**
 * Picks the agent the chat talks as: the built-in one or an AIUI agent the phone knows
 * ([PurgeTargets]); the pick is kept as [LabApplication.chatAgentName] and handed to [onPick] with
 * its chip number. [onManage] opens the agents page.
 */
@Composable
fun AgentPickerDialog(app: LabApplication, onPick: (String?, Int) -> Unit, onManage: () -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val agents = remember { runCatching { PurgeTargets.load(context) }.getOrDefault(emptyList()).map { it.name } }
    val current = app.chatAgentName
    fun pick(name: String?) {
        app.chatAgentName = name
        onPick(name, name?.let { agentIconIndex(it) } ?: 0)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.agent_section_title)) },
        text = {
            LazyColumn(Modifier.heightIn(max = 380.dp)) {
                item { AgentRow(stringResource(R.string.chat_agent_builtin), current == null) { pick(null) } }
                items(agents) { name -> AgentRow("${agentIconIndex(name)} · $name", current == name) { pick(name) } }
            }
        },
        confirmButton = { TextButton(onClick = onManage) { Text(stringResource(R.string.agent_section_label)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
    )
}

@Composable
private fun AgentRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = null)
        Spacer(Modifier.width(8.dp))
        Column { Text(label, color = AppColors.textPrimary, fontSize = 14.sp) }
    }
}
