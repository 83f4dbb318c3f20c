package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.store.ChatGroupMeta
import app.store.ChatSessionsDialogs
import app.chat.SwitchAction
import app.store.StateResetAction

/**
 * Three fixed entries, indexed 0 to 2. Each click is rebuilt when onSelect or selected changes.
 */
@Composable
internal fun ColumnScope.DropdownMenuContent(
    onSelect: (MenuOption) -> Unit,
    selected: MenuOption,
    context: Context,
    expanded: MutableState<Boolean>
) {
    val firstOptionClick = remember(onSelect, selected) {
        MenuOptionClick(selected, onSelect, expanded, 0)
    }
    DropdownMenuItem(
        text = { MenuOptionLabel(context, selected, 0) },
        onClick = firstOptionClick
    )
    val secondOptionClick = remember(onSelect, selected) {
        MenuOptionClick(selected, onSelect, expanded, 1)
    }
    DropdownMenuItem(
        text = { MenuOptionLabel(context, selected, 1) },
        onClick = secondOptionClick
    )
    val thirdOptionClick = remember(onSelect, selected) {
        MenuOptionClick(selected, onSelect, expanded, 2)
    }
    DropdownMenuItem(
        text = { MenuOptionLabel(context, selected, 2) },
        onClick = thirdOptionClick
    )
}

@Composable
internal fun LazyItemScope.DropdownMenuContent(
    session: ChatGroupMeta,
    onDismiss: () -> Unit,
    renameTarget: MutableState<ChatGroupMeta?>,
    deleteTarget: MutableState<ChatGroupMeta?>
) {
    // Tapping the row switches to this session and then runs onDismiss.
    val onTap = remember(session, onDismiss) {
        SwitchAction(21, session, onDismiss)
    }
    // Rename and delete each act on their own target state, with codes 0 and 1.
    val onRenameClick = remember(session) {
        StateResetAction(session, renameTarget, 0)
    }
    val onDeleteClick = remember(session) {
        StateResetAction(session, deleteTarget, 1)
    }
    ChatSessionsDialogs(session, onTap, onRenameClick, onDeleteClick)
}
