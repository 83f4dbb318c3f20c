package app.store

// Left out of the build (left-out.txt): PhotoPickCallback's kind 0, the picked-photo path (a
// camera result that loads the photo through LoadBitmapTask into a list). No first-commit file has
// a LoadBitmapTask, and nothing constructs this kind (the scope-first constructor). Kept as it was.

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class PhotoPickCallbackMissingKinds : Function1<Any?, Unit> {
    private val kind: Int
    private val context: Context
    private val scope: CoroutineScope
    private val pickedUri: MutableState<Any?>
    private val loadingState: MutableState<Any?>
    private val listState: MutableState<Any?>
    private val errorState: MutableState<Any?>
    /**
     * This order, with scope first, sets kind 0, the picked-photo path.
     */
    constructor(scope: CoroutineScope, pickedUri: MutableState<*>, loadingState: MutableState<*>, context: Context, listState: MutableState<*>, errorState: MutableState<*>) {
        kind = 0
        this.context = context
        this.scope = scope
        this.pickedUri = pickedUri as MutableState<Any?>
        this.loadingState = loadingState as MutableState<Any?>
        this.listState = listState as MutableState<Any?>
        this.errorState = errorState as MutableState<Any?>
    }
    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                val succeeded = p0 as Boolean
                // The URI is read, then cleared whatever the outcome, so a cancelled pick never
                // leaves a stale URI for the next call.
                val uri = pickedUri.value as Uri?
                pickedUri.value = null
                if (succeeded && uri != null) {
                    // The loading flag is set before launching, so it is already on when the task
                    // starts.
                    setFlagState(loadingState as MutableState<Boolean>, true)
                    scope.launch(
                        block = LoadBitmapTask(context, uri, loadingState, listState, errorState)
                    )
                }
                return
            }
        }
    }
}
