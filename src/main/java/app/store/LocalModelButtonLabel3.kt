/*
 * Shows the label for a local-model button in bold 13sp accent text, choosing the edit string when
 * hasModel is true and the add string otherwise.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.text.AppColors

@Composable
fun RowScope.LocalModelButtonLabel3(hasModel: MutableState<Boolean>) {
    // Reading hasModel.value here makes the label recompose whenever that state flips.
    Text(
        text = stringResource(if (hasModel.value) R.string.local_edit_button_label else R.string.local_add_button_label),
        color = AppColors.accent(),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
