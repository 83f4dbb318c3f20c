/*
 * Draws the cancel and create buttons of the new-folder dialog in a row, with an 8 dp gap between
 * them. Create stays disabled while folderName is blank, for example only spaces. When clicked, it
 * runs a remembered ClearTextAction built from onConfirm and the shared folderName state.
 */
package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.text.AppColors
import app.text.AppText

class NewFolderDialogActions(
    val context: Context,
    val folderName: MutableState<Any?>,
    val onDismiss: () -> Unit,
    val onConfirm: (String) -> Unit,
) {
    @Composable
    operator fun RowScope.invoke() {
        AppText.ActionButton(context.getString(R.string.fm_cancel), onDismiss)
        Spacer(Modifier.width(8.dp))
        AppText.ActionButton(
            text = context.getString(R.string.fm_create),
            onClick = remember(onConfirm) { ClearTextAction(onConfirm, folderName, 0) }.let { confirm -> { confirm(); Unit } },
            color = AppColors.accent(),
            enabled = (folderName.value as String).isNotBlank(),
        )
    }
}
