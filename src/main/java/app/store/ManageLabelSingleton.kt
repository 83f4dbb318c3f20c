/*
 * Draws a bold, accent-coloured done label as row content; being an object with no state, it
 * renders the same text on every call.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors as ThemeColors

object ManageLabelSingleton {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            stringResource(R.string.dialog_done),
            color = ThemeColors.accent(),
            fontWeight = FontWeight.Bold,
        )
    }
}
