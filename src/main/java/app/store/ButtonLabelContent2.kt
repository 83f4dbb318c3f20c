/*
 * Draws the bold label_confirm_execute text inside a row-scoped button. It uses the theme's
 * primary color when highlighted and its muted color otherwise.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors as ThemeColors

@Composable
internal fun RowScope.ButtonLabelContent2(highlighted: Boolean) {
    Text(
        text = stringResource(R.string.label_confirm_execute),
        color = if (highlighted) ThemeColors.primary() else ThemeColors.muted(),
        fontWeight = FontWeight.Bold,
    )
}
