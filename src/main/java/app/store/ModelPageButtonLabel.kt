/*
 * Draws the bold, accent-coloured default label of the model selector as content inside a row,
 * such as a button's slot.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

@Composable
private fun RowScope.ModelPageButtonLabel() {
    Text(text = stringResource(R.string.model_selector_default), color = AppColors.accent(), fontWeight = FontWeight.Bold)
}
