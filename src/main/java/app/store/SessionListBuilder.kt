/*
 * Fills a lazy list with one row per session, then adds an optional demo row. The builder holds
 * the screen state the rows need and passes the same MutableState objects to every
 * SessionItemContent. As a result, all rows read and write one shared set of dialog, menu, loading
 * and error states.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.glasses2.DispatchLambda
import app.filemanager.ui.ListIndexGetter
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope

private class SessionListBuilder(
    private val sessions: SnapshotStateList<SessionItem>,
    private val showAiuiDemo: Boolean,
    private val selectedState: MutableState<String>,
    private val editState: MutableState<Boolean>,
    private val columnScope: ColumnScope,
    private val application: LabApplication,
    private val listScope: CoroutineScope,
    private val listState: LazyListState,
    private val context: Context,
    private val dialogState: MutableState<Boolean>,
    private val nameState: MutableState<String>,
    private val moveState: MutableState<Boolean>,
    private val countState: MutableState<Int>,
    private val menuState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {

    override fun invoke(items: LazyListScope) {
        // The row count is read from sessions each time this runs. The key and contentType for
        // each index come from ListItemMapper and ListIndexGetter over the same list, so they
        // follow the same index order as itemContent.
        items.items(
            count = sessions.size,
            key = ListItemMapper(DispatchLambda(19), sessions, 0),
            contentType = ListIndexGetter(sessions, 1),
            itemContent =
                SessionItemContent(
                    sessions = sessions,
                    list = sessions,
                    selectedState = selectedState,
                    editState = editState,
                    columnScope = columnScope,
                    application = application,
                    listScope = listScope,
                    listState = listState,
                    context = context,
                    dialogState = dialogState,
                    nameState = nameState,
                    moveState = moveState,
                    countState = countState,
                    menuState = menuState,
                    errorState = errorState,
                    loadingState = loadingState,
                ),
        )
        // The demo row comes after every session row. Its fixed string key must not equal any key
        // produced for a session.
        if (showAiuiDemo) {
            items.item(
                key = "aiui-demo",
                content = ComposableSingletons2.actionLambda,
            )
        }
    }
}
