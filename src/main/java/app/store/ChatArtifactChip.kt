/*
 * Renders one clickable row per chat artifact and a preview dialog for whichever row was last
 * tapped. The selected artifact lives in a single remembered state in ArtifactChips: a row click
 * sets it, and dismissing the dialog clears it. The dialog keeps a load state keyed on the
 * artifact path, starts ArtifactPreviewEffect for that path, and hands the current value to
 * ArtifactPreviewContent. Rows for file-changing actions whose path yields a project from
 * extractOwnProject also get an extra text button.
 */
package app.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.agent.Artifact
import app.agent.FileOperation
import app.text.AppColors
import app.glasses.DialogActionRunner

/**
 * Gap between the kind label and the artifact label in each row.
 */
private val chipSpacerWidth = 6.dp

/**
 * File operations that change the file system; only these can make a row show the extra button.
 */
private val mutatingOperations = setOf(FileOperation.WRITE, FileOperation.DELETE, FileOperation.MOVE)

/**
 * Entries are lowercase and have no leading dot, so any extension compared against them must be in
 * the same form.
 */
internal val previewableExtensions = setOf(
    "mp4", "webm", "mkv", "mov", "3gp", "avi",
    "mp3", "wav", "m4a", "aac", "ogg", "flac", "opus",
    "png", "jpg", "jpeg", "gif", "webp", "bmp", "heic",
    "zip", "apk", "aix", "so",
    "ttf", "otf", "woff", "woff2",
    "pdf",
)

@Composable
internal fun ArtifactChips(artifacts: List<Artifact>, modifier: Modifier = Modifier) {
    // An empty list composes nothing at all, so no dialog state is created either.
    if (artifacts.isEmpty()) return
    // Null means no dialog is shown. Tapping another row replaces the previewed artifact, so at
    // most one dialog exists at a time.
    var previewArtifact by remember { mutableStateOf<Artifact?>(null) }
    Column(modifier.padding(top = 4.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
        artifacts.forEach { artifact ->
            val onClick = remember(artifact) { { previewArtifact = artifact } }
            ArtifactRow(artifact, onClick = onClick)
        }
    }
    previewArtifact?.let { artifact ->
        val onDismiss = remember { { previewArtifact = null } }
        ArtifactPreviewDialog(artifact, onDismiss = onDismiss)
    }
}

@Composable
private fun ArtifactPreviewDialog(artifact: Artifact, onDismiss: () -> Unit) {
    val clipboard = LocalClipboardManager.current
    val state =
        remember(artifact.path) { mutableStateOf<FileResult>(LoadingState) }
    // Restarts when the path changes and is cancelled when the dialog leaves composition. It gets
    // the same state holder that the content reads.
    LaunchedEffect(artifact.path) { ArtifactPreviewEffect(artifact, state) }
    Dialog(onDismissRequest = onDismiss) {
        ArtifactPreviewContent(artifact, state.value, clipboard, onDismiss)
    }
}

@Composable
private fun ArtifactRow(
    artifact: Artifact,
    onClick: () -> Unit,
) {
    val color = artifact.action.color()
    val kind = artifact.action.kind()
    val context = LocalContext.current
    val kindLabel = stringResource(kind.labelRes)
    // This scope is tied to the row and is cancelled when the row leaves composition.
    val ownerScope = rememberCoroutineScope()
    val ownProject = extractOwnProject(artifact.path)
    // For example, a WRITE artifact whose path gives a null project shows no button, and neither
    // does a non-mutating action with a project.
    val showPreviewButton =
        artifact.action in mutatingOperations &&
            ownProject != null
    // Clip comes before clickable so the click feedback stays inside the rounded shape. Padding
    // comes after it so the padded edge is clickable too.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(6.dp)).clickable(onClick = onClick).padding(horizontal = 4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(kindLabel, color = color, fontSize = 10.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        Spacer(Modifier.width(chipSpacerWidth))
        Text(
            artifact.label,
            color = AppColors.labelColor(),
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            textDecoration = TextDecoration.Underline,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f),
        )
        if (showPreviewButton) {
            val previewLabel = stringResource(R.string.artifact_preview)
            // The runner is rebuilt only when the scope, project or context changes, not on every
            // recomposition.
            val previewAction = remember(ownerScope, ownProject, context) {
                DialogActionRunner(ownerScope, ownProject, context, 2)
            }
            TextButton(onClick = { previewAction() }) {
                ChipContent(previewLabel, 0)(this, currentComposer, 0)
            }
        }
    }
}
