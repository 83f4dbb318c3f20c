/*
 * Lists move targets as single-choice options. selectedName holds the chosen session id.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

@Composable
internal fun MoveSessionDialogContent(
    sessions: List<ChatGroupMeta>,
    selectedName: MutableState<String>,
) {
    Column(verticalArrangement = Arrangement.Top) {
        // This first option stands for no session. It shows as selected while selectedName is
        // empty, and choosing it writes the empty string back.
        MoveOption(
            label = stringResource(R.string.chat_session_menu_create_session_empty),
            selected = selectedName.value.isEmpty(),
            onClick = { selectedName.value = "" },
        )
        sessions.forEach { session ->
            MoveOption(
                label = session.name,
                selected = selectedName.value == session.id,
                onClick = { selectedName.value = session.id },
            )
        }
    }
}
