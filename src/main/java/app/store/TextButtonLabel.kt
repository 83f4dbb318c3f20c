/*
 * Renders the retry-permission string as a bold, accent-coloured label inside a row, in the same
 * style as the other button labels.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

@Composable
fun RowScope.TextButtonLabel() {
    Text(
        text = stringResource(R.string.assist_permission_retry),
        color = AppColors.accent(),
        fontWeight = FontWeight.Bold
    )
}
