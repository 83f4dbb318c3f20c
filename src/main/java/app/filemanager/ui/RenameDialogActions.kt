/*
 * RenameDialogActions draws the Cancel and Rename buttons of the rename dialog, separated by an
 * 8dp spacer. Cancel calls onDismiss. Rename passes newName.value to onRename, reading it at click
 * time so the latest typed text is sent.
 */
package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.text.AppColors
import app.text.AppText

@Composable
fun RowScope.RenameDialogActions(
    newName: MutableState<String>,
    onDismiss: () -> Unit,
    onRename: (String) -> Unit,
    context: Context
) {
    AppText.ActionButton(context.getString(R.string.cancel), onDismiss)
    Spacer(modifier = Modifier.width(8.dp))
    AppText.ActionButton(
        text = context.getString(R.string.rename),
        onClick = { onRename(newName.value) },
        enabled = !newName.value.isBlank(),
        color = AppColors.accent()
    )
}
