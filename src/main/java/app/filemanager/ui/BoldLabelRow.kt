/*
 * Shows the delete action's string in bold accent colour inside a row, using the context passed as
 * menuState only to resolve that string resource.
 */
package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.R
import app.text.AppColors

@Composable
internal fun RowScope.BoldLabelRow(
    menuState: Context
) {
    Text(
        text = menuState.getString(R.string.action_delete),
        color = AppColors.accent,
        fontWeight = FontWeight.Bold
    )
}
