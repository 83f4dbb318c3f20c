/*
 * Reads a chat group's document text on Dispatchers.IO, then, back in the caller's context, stores
 * the result in contentState and sets loadingState to true.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.agent.KnowledgeDocText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatGroupLoader(
    context: Context,
    groupId: Long,
    contentState: MutableState<KnowledgeDocText?>,
    loadingState: MutableState<Boolean>,
) {
    val result = withContext(Dispatchers.IO) { DocumentChunkReader(context, groupId).read() }
    contentState.value = result
    loadingState.value = true
}
