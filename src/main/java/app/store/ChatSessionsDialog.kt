/*
 * Builds a full-screen session list: a header row with a title and three buttons, then either a
 * centered placeholder or a scrolling list whose rows come from sessionItems. All mutable UI
 * state, such as the dialog flag, the rename text and the pending delete, comes from the caller as
 * MutableState. The class only reads and writes that shared state and reports actions through its
 * callbacks. The header stays fixed while only the area below it scrolls.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

/**
 * Each MutableState parameter is owned by the caller, so writes made here or inside sessionItems
 * are seen by whoever created those states.
 */
class ChatSessionsDialog(
    private val currentSessionId: String,
    private val enabled: Boolean,
    private val onClose: () -> Unit,
    private val onSelect: (String) -> Unit,
    private val onDelete: (String) -> Unit,
    private val showDialog: MutableState<Boolean>,
    private val editing: MutableState<Boolean>,
    private val newName: MutableState<String>,
    private val target: MutableState<String>,
    private val renameText: MutableState<String>,
    private val pendingDelete: MutableState<Boolean>
) {
    /**
     * Takes the reference from AppSettings once, when the object is built; Content reads it on
     * every composition to choose between the placeholder and the list.
     */
    private val sessions = AppSettings.sessions
    private val selectedIds: SnapshotStateList<String?> = AppSettings.selectedIds

    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.surface())
                .systemBarsPadding(),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.background())
                    .padding(start = 16.dp, end = 8.dp, top = 10.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.title_sessions),
                    color = AppColors.title(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // The create button takes the inverse of enabled, so it accepts taps only while
                // enabled is false, while the list rows receive enabled unchanged.
                TextButton(onClick = { createNewSession() }, enabled = !enabled) { Text("") }
                // Only sets the shared flag to true; nothing in this class sets it back to false.
                TextButton(onClick = { showDialog.value = true }) { Text("") }
                IconButton(onClick = onClose) { Text("") }
            }

            // An empty sessions list shows the centered message and no list; both branches use
            // weight(1f), so each fills the height left under the header.
            if (sessions.isEmpty()) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(stringResource(R.string.title_nosessions), color = AppColors.secondaryText(), fontSize = 13.sp)
                }
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                ) {
                    // Passes every callback and shared state through to sessionItems, which emits
                    // the rows into this LazyColumn scope, with 8dp between rows.
                    sessionItems(
                        currentSessionId,
                        enabled,
                        onClose,
                        onSelect,
                        onDelete,
                        editing,
                        newName,
                        target,
                        renameText,
                        pendingDelete
                    )
                }
            }
        }
    }
}
