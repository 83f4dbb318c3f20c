/*
 * Draws the localized reconnect-all text in bold accent color, to be invoked as content inside a
 * row scope.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

object McpTextButtonLabel {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            text = stringResource(R.string.mcp_reconnect_all),
            color = AppColors.accent(),
            fontWeight = FontWeight.Bold
        )
    }
}
