/*
 * Lays out cancel and confirm buttons in a dialog's action row with a 12 dp gap, and routes
 * confirm through a FlagToggleAction built from onConfirm and the two flag states.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.glasses2.FlagToggleAction
import app.text.AppColors
import app.text.AppText

@Composable
internal fun RowScope.QuietTimeDialogActions(
    onCancel: () -> Unit,
    onConfirm: (Boolean) -> Unit,
    startTime: MutableState<Boolean>,
    endTime: MutableState<Boolean>,
) {
    AppText.ActionButton(
        text = androidx.compose.ui.res.stringResource(app.R.string.cw_cancel), onClick = onCancel,
        color = AppColors.text(),
    )
    Spacer(Modifier.width(12.dp))
    // Keyed only on onConfirm, so the action is rebuilt when that callback changes, and startTime
    // and endTime stay as captured at that point.
    val confirmAction = remember(onConfirm) { FlagToggleAction(onConfirm, startTime, endTime, 2) }
    AppText.ActionButton(
        text = androidx.compose.ui.res.stringResource(app.R.string.send_ok), onClick = confirmAction,
        color = AppColors.accent(),
    )
}
