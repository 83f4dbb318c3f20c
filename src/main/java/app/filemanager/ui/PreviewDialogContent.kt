/*
 * PreviewDialogContent shows a dialog body with a header row, holding the title and a close button
 * that calls onDismiss, above a box 400dp high. The state passed in decides what goes in that box.
 * Loading takes priority, and otherwise a non-null previewContent is drawn as an image or as text
 * depending on its file extension. A null previewContent that is not loading leaves the box empty.
 */
package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.text.AppColors
import com.belvidex.phone.R

@Composable
fun PreviewDialogContent(
    title: String,
    isLoading: Boolean,
    previewContent: String?,
    onDismiss: () -> Unit,
    context: Context
) {
    // The minimum height keeps the column at least 200dp tall even when the header is its only
    // visible content.
    Column(modifier = Modifier.defaultMinSize(minHeight = 200.dp)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = title, color = AppColors.textPrimary(), fontWeight = FontWeight.Bold)
            IconButton(onClick = onDismiss, content = DialogIcons.close)
        }

        Box(
            modifier = Modifier
                .height(400.dp)
        ) {
            // Because isLoading is checked first, the loading row is shown even when
            // previewContent is already non-null.
            when {
                isLoading -> LoadingRow(context.getString(R.string.loading))
                previewContent != null -> {
                    // The match ignores case because the string is lowercased: "PHOTO.JPG" ends
                    // with ".jpg" and goes to ImagePreviewRow, while "notes.txt" matches none and
                    // goes to TextPreviewRow. Either row receives the original string unchanged.
                    val extensions = listOf(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp")
                    val isImage = extensions.any { previewContent.lowercase().endsWith(it) }
                    
                    if (isImage) {
                        ImagePreviewRow(previewContent)
                    } else {
                        TextPreviewRow(previewContent)
                    }
                }
            }
        }
    }
}
