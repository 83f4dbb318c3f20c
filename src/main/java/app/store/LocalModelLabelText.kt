/*
 * Renders the bold model-section heading in text-button colour; as a RowScope extension it can
 * only be called inside a Row.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

@Composable
fun RowScope.LocalModelLabelText() {
    Text(
        stringResource(R.string.data_page_model_section),
        color = AppColors.textButtonColor(),
        fontWeight = FontWeight.Bold
    )
}
