/*
 * Shows the chunk-mode section string at 12 sp in medium weight inside a row, colored with the
 * accent color when selected and the muted color otherwise.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.text.AppColors

@Composable
internal fun RowScope.SelectableLabel(selected: Boolean) {
    Text(
        text = stringResource(R.string.config_chunk_mode_section),
        color = if (selected) AppColors.accentColor() else AppColors.mutedColor(),
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium
    )
}
