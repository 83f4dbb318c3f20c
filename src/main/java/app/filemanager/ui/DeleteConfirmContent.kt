/*
 * Draws the body of a delete confirmation: a 48 dp warning icon in the warning color, a 16 dp gap,
 * a bold line giving how many files will be deleted, and a secondary line saying this cannot be
 * undone.
 */
package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.text.AppColors

@Composable
internal fun ColumnScope.DeleteConfirmContent(
    context: Context,
    fileCount: Int
) {
    Icon(
        imageVector = Icons.Outlined.Warning,
        contentDescription = "Warning",
        modifier = Modifier.size(48.dp),
        tint = AppColors.warning()
    )
    Spacer(Modifier.height(16.dp))
    // fileCount is passed as a format argument, so with 3 selected files the resource's
    // placeholder is filled with 3.
    Text(
        text = context.getString(R.string.fm_delete_confirm, fileCount),
        color = AppColors.textPrimary(),
        fontWeight = FontWeight.Bold
    )
    Text(
        text = context.getString(R.string.delete_cannot_undo),
        color = AppColors.textSecondary()
    )
}
