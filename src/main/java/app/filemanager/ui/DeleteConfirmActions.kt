/*
 * Builds the button pair for a delete confirmation row: cancel first, then an 8 dp gap, then
 * confirm drawn in the danger color. Each button only passes its click to the matching callback,
 * and both labels come from string resources.
 */
package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.text.AppColors
import app.text.AppText

@Composable
internal fun RowScope.DeleteConfirmActions(
    context: Context,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    app.text.AppText.ActionButton(
        text = context.getString(R.string.dialog_cancel),
        onClick = onCancel,
    )
    Spacer(Modifier.width(8.dp))
    app.text.AppText.ActionButton(
        text = context.getString(R.string.dialog_confirm),
        onClick = onConfirm,
        color = AppColors.danger(),
    )
}
