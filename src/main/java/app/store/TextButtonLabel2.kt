/*
 * Draws the close-button label text in the accent colour and bold weight, for use inside a
 * button's row content.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors as ThemeColors

@Composable
internal fun RowScope.TextButtonLabel2() {
    Text(
        stringResource(R.string.agent_close),
        color = ThemeColors.accent,
        fontWeight = FontWeight.Bold
    )
}
