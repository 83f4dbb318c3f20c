package app.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.text.AppColors

/**
 * One tappable row in the message actions dialog. [selected] tints the icon and
 * label with the accent color.
 */
@Composable
fun ActionItem(
    icon: ImageVector,
    label: String,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // Icon and label share one tint, so a selected row recolors both together.
    val tint = if (selected) AppColors.accent() else AppColors.primaryText()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description: the label beside it already names the action for screen readers.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = tint,
        )
        Spacer(Modifier.width(12.dp))
        Text(
            label,
            color = tint,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Modal wrapper for the message actions. It never calls onDismiss itself after an action; each
 * callback decides whether to close.
 */
@Composable
fun ChatMessageActionsDialog(
    msg: ChatMessage,
    canRetry: Boolean,
    onQuote: () -> Unit,
    onCopy: () -> Unit,
    onEdit: () -> Unit,
    onRegenerate: () -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
    more: @Composable () -> Unit = {},
) {
    // Default DialogProperties: a back press or a tap outside both call onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(),
    ) {
        // Arguments are positional and ordered differently from this function's parameters. The
        // callbacks share one type, so a misordered list compiles and swaps actions.
        // [more]: the chat page's own actions below these (joining pass).
        androidx.compose.foundation.layout.Column {
        ChatMessageActionsContent(onQuote, onCopy, msg, onEdit, canRetry, onRegenerate, onDelete)()
        more()
        }
    }
}
