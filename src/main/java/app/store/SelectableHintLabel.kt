/*
 * Shows the import-existing string at 12 sp inside a row, in the highlight color when selected and
 * in the muted color otherwise.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.text.AppColors

@Composable
internal fun RowScope.SelectableHintLabel(selected: Boolean) {
    Text(
        text = stringResource(R.string.config_import_existing),
        color = if (selected) AppColors.highlightColor() else AppColors.mutedColor(),
        fontSize = 12.sp
    )
}
