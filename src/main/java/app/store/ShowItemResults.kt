package app.store

import android.content.Context
import app.agent.AgentSession
import app.agent.ProducedFile
import app.agent.ProducedFileKind

internal fun showItemResults(items: List<ProducedFile>, context: Context) {
    for (file in items) {
        when (file.kind) {
            ProducedFileKind.Image -> AppSettings.postImage(false, "file://${file.path}", file.name, AgentSession.getCurrentTurn())
            else -> AppSettings.postFile(false, file.path, file.name, file.charCount, context.getString(R.string.agent_file_result_hint), AgentSession.getCurrentTurn())
        }
    }
}
