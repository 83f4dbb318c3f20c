/*
 * Runs SaveSettingSuspend for the item with a null value on the IO dispatcher, clears the
 * selection if it pointed at that item, then reloads the document list.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.agent.AgentToolkit
import app.agent.KnowledgeDocInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadListAndSelect(item: KnowledgeDocInfo, context: Context, selectedId: MutableState<Long?>, itemList: MutableState<List<KnowledgeDocInfo>>) {
    withContext(Dispatchers.IO, SaveSettingSuspend(context, item, null) as suspend CoroutineScope.() -> Unit)
    // A selection of any other id is left as it is.
    if (selectedId.value == item.id) {
        selectedId.value = null
    }
    // The list is fetched on the caller's dispatcher, not on IO.
    itemList.value = AgentToolkit.SHARED.listDocs(context)
}
