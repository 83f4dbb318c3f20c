package app.store

import androidx.compose.runtime.MutableState
import app.agent.Artifact
import app.agent.FileOperation
import androidx.compose.ui.graphics.Color
import app.text.AppColors
import com.belvidex.phone.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** What an artifact's preview shows: its content, or why there is none yet or at all. */
sealed interface FileResult

/** The file is not there yet (a tool may still be writing it). */
object PendingFileResult : FileResult

/** The preview is being read. */
object LoadingState : FileResult

/** Reads [artifact] for its preview into [state] ([FileContentLoader]). */
suspend fun ArtifactPreviewEffect(artifact: Artifact, state: MutableState<FileResult>) {
    state.value = withContext(Dispatchers.IO) { FileContentLoader(artifact).run() }
}

/** The colour an artifact row shows its operation in: removals red, changes accent, reads muted. */
fun FileOperation.color(): Color = when (this) {
    FileOperation.DELETE -> AppColors.danger
    FileOperation.WRITE, FileOperation.CREATE, FileOperation.MOVE -> AppColors.accent
    else -> AppColors.textSecondary
}

/** What an artifact row calls its operation. */
enum class ArtifactAction(val labelRes: Int) {
    READ(R.string.artifact_read), CHANGED(R.string.artifact_changed), CREATED(R.string.artifact_created),
    MOVED(R.string.artifact_moved), DELETED(R.string.artifact_deleted),
}

fun FileOperation.kind(): ArtifactAction = when (this) {
    FileOperation.READ, FileOperation.TOUCH -> ArtifactAction.READ
    FileOperation.WRITE -> ArtifactAction.CHANGED
    FileOperation.CREATE -> ArtifactAction.CREATED
    FileOperation.MOVE -> ArtifactAction.MOVED
    FileOperation.DELETE -> ArtifactAction.DELETED
}

/** The agent's web project a file lies in (`…/aiui_projects/<project>/<path>`); null for other files. */
internal fun extractOwnProject(path: String): ProjectPath? {
    val rest = path.substringAfter("/aiui_projects/", "").ifEmpty { return null }
    val project = rest.substringBefore('/')
    if (project.isBlank()) return null
    return ProjectPath(project, rest.substringAfter('/', ""))
}
