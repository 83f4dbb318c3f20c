/*
 * Draws the bold confirm label, in the app's accent colour, for use as the content of a button
 * row.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

internal object BoldTextButtonContent {

    @Composable
    operator fun invoke(scope: RowScope) {
        // The label text and colour are resolved during composition, so they follow the current
        // locale and theme.
        Text(
            text = stringResource(R.string.common_confirm),
            color = AppColors.accentColor(),
            fontWeight = FontWeight.Bold,
        )
    }
}
