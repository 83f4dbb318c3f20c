/*
 * A function object that can be passed wherever a (String) -> Unit callback is expected. Invoking
 * it with text calls showSnackbarMessage with the stored scope and list state. It passes textState
 * as showTop, visible set to true and the text as the message.
 */
package app.store

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class TextInputCallback(
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val textState: MutableState<Boolean>,
    private val kind: Int
) : (String) -> Unit {

    override fun invoke(text: String) {
        when (kind) {
            0 -> showSnackbarMessage(
                scope = scope,
                listState = listState,
                showTop = textState,
                visible = true,
                message = text,
            )
        else -> showSnackbarMessage(
            scope = scope,
            listState = listState,
            showTop = textState,
            visible = true,
            message = text,
        )
        }
    }
}
