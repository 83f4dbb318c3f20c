/*
 * Renders a rounded, bordered column of message actions: a small title, then quote and copy, then
 * at most one of edit or retry, and finally delete. Each entry only calls the matching constructor
 * callback, so the caller decides what every action does. Of the message, only its isUser flag is
 * read, and it is read together with canRetry to pick the middle entry.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FormatQuote
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors as ThemeColors

/**
 * Content of the chat message actions dialog.
 */
class ChatMessageActionsContent(
    private val onQuote: () -> Unit,
    private val onCopy: () -> Unit,
    private val actionState: ChatMessage,
    private val onEdit: () -> Unit,
    private val canRetry: Boolean,
    private val onRetry: () -> Unit,
    private val onDelete: () -> Unit,
) {
    /**
     * Being a composable operator, the instance is called like a function inside composition, and
     * it reads its constructor values afresh on each call.
     */
    @Composable
    operator fun invoke() {
        // The same 16dp rounded shape is given to clip and border, so the background and the
        // outline follow identical corners; the vertical padding is applied inside them.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(ThemeColors.surface())
                .border(1.dp, ThemeColors.border(), RoundedCornerShape(16.dp))
                .padding(vertical = 8.dp),
        ) {
            Text(
                stringResource(R.string.message_actions_title),
                modifier = Modifier.padding(start = 16.dp, top = 6.dp, bottom = 6.dp),
                color = ThemeColors.textSecondary(),
                fontSize = 11.sp,
            )
            // Quote and copy are listed for every message, whether or not it is the user's own.
            ActionItem(
                Icons.Filled.FormatQuote,
                stringResource(R.string.message_quote),
                onClick = onQuote,
            )
            ActionItem(
                Icons.Filled.ContentCopy,
                stringResource(R.string.message_copy),
                onClick = onCopy,
            )
            // Own messages can be edited; other messages can be retried when allowed.
            if (actionState.isUser) {
                ActionItem(
                    Icons.Filled.Edit,
                    stringResource(R.string.message_edit),
                    onClick = onEdit,
                )
            } else if (canRetry) {
                // A user message with canRetry set to true still gets no retry entry, because the
                // isUser branch is checked first and wins.
                ActionItem(
                    Icons.Filled.Refresh,
                    stringResource(R.string.message_retry),
                    onClick = onRetry,
                )
            }
            // Delete is the last entry for every message; unlike the items above, it passes its
            // flag and callback positionally.
            ActionItem(
                Icons.Filled.Delete,
                stringResource(R.string.message_delete),
                true,
                onDelete,
            )
        }
    }
}
