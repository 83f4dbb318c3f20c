/*
 * Renders a height-capped preview card for an agent artifact: a header with a document icon, the
 * artifact label and a close control, then a divider, then a body chosen by matching the
 * FileResult state. Pending, loading and unsupported states each show a single status line. The
 * ready state shows a metadata line, the scrollable body text, an optional truncation note and a
 * Copy button that writes the body to the clipboard. Closing is left to the caller through
 * onClose, and the only state the card keeps itself is the body's scroll position.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.agent.Artifact
import app.text.AppColors

/**
 * The caller owns every input: state alone decides what the lower section shows, clipboard is
 * touched only by the Copy button, and onClose runs when the close icon is tapped.
 */
@Composable
fun ArtifactPreviewContent(
    artifact: Artifact,
    state: FileResult,
    clipboard: ClipboardManager,
    onClose: () -> Unit,
) {
    // Modifier order matters here: clip comes before background so the fill follows the 16dp
    // rounded corners, the border is drawn over that shape, and padding comes last so content sits
    // 16dp inside the border. heightIn caps the whole card at 460dp however long the body is.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 460.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.surface())
            .border(1.dp, AppColors.outline(), RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Filled.Description,
                contentDescription = null,
                tint = AppColors.textSecondary(),
                modifier = Modifier.size(16.dp),
            )
            Spacer(Modifier.width(6.dp))
            // weight(1f) gives the title column all width left over by the two icons, which keeps
            // the close icon pinned to the right edge and lets a long label ellipsize on one line.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.chat_preview_title),
                    color = AppColors.textSecondary(),
                    fontSize = 11.sp,
                )
                Text(
                    text = artifact.label,
                    color = AppColors.textPrimary(),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The leading document icon has a null description because it is decorative, while
            // this icon is interactive and gets one; clickable follows size, so the tap area is
            // the 20dp icon itself.
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = stringResource(R.string.chat_preview_close),
                tint = AppColors.textSecondary(),
                modifier = Modifier
                    .size(20.dp)
                    .clickable(onClick = onClose),
            )
        }
        Spacer(Modifier.height(10.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(AppColors.outline()),
        )
        Spacer(Modifier.height(10.dp))

        when (state) {
            is PendingFileResult -> Text(
                text = stringResource(R.string.chat_preview_reading),
                color = AppColors.textSecondary(),
                fontSize = 12.sp,
            )
            is LoadingState -> Text(
                text = stringResource(R.string.chat_preview_loading),
                color = AppColors.textTertiary(),
                fontSize = 12.sp,
            )
            is UnsupportedFile -> Text(
                text = when (state.reason) {
                    // Only the directory case passes state.arg into its message; every other
                    // reason falls through to the same binary-file text.
                    FileKind2.DIR ->
                        stringResource(R.string.chat_preview_path_not_file, state.arg)
                    // MEDIA, TOO_LARGE and NOT_TEXT all resolve to one string, so the user cannot
                    // tell these reasons apart from the message.
                    FileKind2.MEDIA, FileKind2.TOO_LARGE -> stringResource(R.string.chat_preview_binary)
                    FileKind2.NOT_TEXT -> stringResource(R.string.chat_preview_binary)
                },
                color = AppColors.textTertiary(),
                fontSize = 12.sp,
            )
            is ReadyContent -> Column {
                // Branch order sets precedence: directory is checked first, so a truncated
                // directory still shows the directory line. A truncated file shows only its line
                // count. Any other file shows both lines and chars.
                val metaLine = when {
                    state.directory -> stringResource(R.string.chat_preview_directory_meta, state.lines)
                    state.truncated -> stringResource(
                        R.string.chat_preview_lines_truncated,
                        state.lines,
                    )
                    else -> stringResource(R.string.chat_preview_meta, state.lines, state.chars)
                }
                Text(
                    text = metaLine,
                    color = AppColors.textTertiary(),
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(8.dp))
                // weight(1f, fill = false) lets this box shrink rather than push the metadata line
                // or the Copy row out of the 460dp card. heightIn(max = 320.dp) adds a tighter
                // cap, and verticalScroll makes any overflow scrollable inside that limit.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false)
                        .heightIn(max = 320.dp)
                        .verticalScroll(rememberScrollState()),
                ) {
                    Text(
                        text = state.body,
                        color = AppColors.textPrimary(),
                        fontSize = 12.sp,
                        lineHeight = 17.sp,
                    )
                }
                // The truncation note appears under the body only when state.truncated is set,
                // matching the truncated metadata line above.
                if (state.truncated) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = stringResource(R.string.chat_preview_truncated, 400),
                        color = AppColors.textTertiary(),
                        fontSize = 10.sp,
                    )
                }
                Spacer(Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                ) {
                    // Copies state.body exactly as it is displayed, so a truncated body copies
                    // only the text shown, not the full file.
                    TextButton(
                        onClick = {
                            clipboard.setText(AnnotatedString(state.body))
                        },
                    ) {
                        Text(
                            text = stringResource(R.string.chat_preview_copy),
                            color = AppColors.textPrimary(),
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}
