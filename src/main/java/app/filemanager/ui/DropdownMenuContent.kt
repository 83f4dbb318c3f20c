/*
 * Builds two kinds of menu content from one name. The ColumnScope version fills a sort menu with
 * three entries for name, size and date. Each entry gets a click handler from SortToggleAction
 * with its index and a label from MenuOptionLabel. The LazyItemScope version draws a
 * GroupHeaderRow for one session, with handlers for tap, rename and delete.
 */
package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.store.ChatGroupMeta
import app.store.GroupHeaderRow
import androidx.compose.material3.Text
import com.belvidex.phone.R
import app.chat.SwitchAction
import app.store.StateResetAction

@Composable
internal fun ColumnScope.DropdownMenuContent(
    onSelect: (SortOrder) -> Unit,
    selected: SortOrder,
    context: Context,
    expanded: MutableState<Boolean>
) {
    // Keyed on onSelect and selected, so the handler is rebuilt whenever the current order or the
    // callback changes; expanded is not a key and is read through the same state object.
    val firstOptionClick = remember(onSelect, selected) {
        SortToggleAction(selected, onSelect, expanded, 0)
    }
    DropdownMenuItem(
        text = { MenuOptionLabel(context, selected, 0) },
        onClick = firstOptionClick
    )
    // The indices 0, 1 and 2 must match the cases in MenuOptionLabel's when, or a click would act
    // on a different key from the label shown.
    val secondOptionClick = remember(onSelect, selected) {
        SortToggleAction(selected, onSelect, expanded, 1)
    }
    DropdownMenuItem(
        text = { MenuOptionLabel(context, selected, 1) },
        onClick = secondOptionClick
    )
    val thirdOptionClick = remember(onSelect, selected) {
        SortToggleAction(selected, onSelect, expanded, 2)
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
    // The 21 is passed to SwitchAction as it stands, together with the session and onDismiss,
    // which are also the remember keys.
    val onTap = remember(session, onDismiss) {
        SwitchAction(21, session, onDismiss)
    }
    val onRenameClick = remember(session) {
        // The unchecked cast lets one StateResetAction type serve both nullable session states;
        // the last argument, 0 here and 1 for delete, tells the two handlers apart.
        @Suppress("UNCHECKED_CAST") StateResetAction(session, renameTarget as MutableState<Any?>, 0)
    }
    val onDeleteClick = remember(session) {
        @Suppress("UNCHECKED_CAST") StateResetAction(session, deleteTarget as MutableState<Any?>, 1)
    }
    // onTap is wrapped in a new lambda rather than passed directly.
    GroupHeaderRow(session, { onTap() }, onRenameClick, onDeleteClick)
}

/**
 * The label of sort entry [index] (0 name, 1 size, else date); the entry of the current key shows
 * its direction.
 */
@Composable
private fun MenuOptionLabel(context: Context, selected: SortOrder, index: Int) {
    val (label, asc, desc) = when (index) {
        0 -> Triple(R.string.fm_sort_name, SortOrder.NAME_ASC, SortOrder.NAME_DESC)
        1 -> Triple(R.string.fm_sort_size, SortOrder.SIZE_ASC, SortOrder.SIZE_DESC)
        else -> Triple(R.string.fm_sort_date, SortOrder.DATE_ASC, SortOrder.DATE_DESC)
    }
    // Only the entry whose ascending or descending constant equals selected gets an arrow: with
    // SIZE_DESC selected, index 1 shows the size label plus " ↓", and the name and date entries
    // get "".
    val arrow = when (selected) {
        asc -> " \u2191"
        desc -> " \u2193"
        else -> ""
    }
    Text(context.getString(label) + arrow)
}
