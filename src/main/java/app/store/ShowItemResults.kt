/*
 * Posts each produced file to the chat store as a message tagged with the current agent turn, in
 * list order.
 */
package app.store

import android.content.Context
import app.agent.AgentSession
import app.agent.ProducedFile
import app.agent.ContentKind

internal fun showItemResults(items: List<ProducedFile>, context: Context) {
    for (file in items) {
        when (file.kind) {
            ContentKind.IMAGE -> ChatStore.addImageMessage(false, "file://${file.path}", file.name, AgentSession.getCurrentTurn())
            else -> ChatStore.addFileMessage(false, file.path, file.name, file.chars, context.getString(R.string.agent_file_result_hint), AgentSession.getCurrentTurn())
        }
    }
}
