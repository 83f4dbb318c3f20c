/*
 * Renders a bold, accent-coloured label inside a row, showing the done string while isSelected is
 * true and the enter string otherwise, and re-renders whenever that state flips.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

@Composable
fun RowScope.KbManageButtonLabel(isSelected: MutableState<Boolean>) {
    val labelRes = if (isSelected.value) R.string.kb_manage_done else R.string.kb_manage_enter
    Text(
        text = stringResource(labelRes),
        color = AppColors.accent(),
        fontWeight = FontWeight.Bold
    )
}
