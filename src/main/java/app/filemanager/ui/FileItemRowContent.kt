/*
 * Shows a folder entry's status row: one text message and, only while loading, a 16dp spinner
 * after an 8dp gap. With loading false the row always reads as an empty folder, whatever count and
 * fallbackText hold.
 */
package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.R

class FileItemRowContent(
    val loading: Boolean,
    val count: Int,
    val context: Context,
    val fallbackText: String?
) {
    @Composable
    operator fun invoke() {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            val value = fallbackText

            Text(
                text = if (loading) {
                    // A positive count wins over fallbackText, so loading with count 3 formats the
                    // count string with 3; count 0 or below uses fallbackText, or the generic
                    // loading string when it is null.
                    if (count > 0) context.getString(R.string.file_item_loading_count, count) else value ?: context.getString(R.string.file_item_loading)
                } else {
                    context.getString(R.string.file_item_empty_folder)
                }
            )

            // The gap and spinner sit in the same branch, so the text never has trailing space
            // when not loading.
            if (loading) {
                Spacer(Modifier.width(8.dp))

                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    strokeWidth = 2.dp
                )
            }
        }
    }
}
