/*
 * Renames a document by saving the name held in nameState for the item id on the IO dispatcher. It
 * then clears the loading state and shows a short toast with the outcome. Only on success does it
 * hide the visible state, reset the confirmed flag and call both callbacks.
 */
package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.text.ComposeHelpers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowToastAction(
    private val context: Context,
    private val onConfirmed: () -> Unit,
    private val onDismissed: () -> Unit,
    private val nameState: MutableState<String?>,
    private val itemId: Long,
    private val loadingState: MutableState<Boolean>,
    private val visibleState: MutableState<Boolean>,
    private val confirmedState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    /** The form its launcher builds: the same states, then the continuation, which is not used. */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        context: Context,
        onConfirmed: () -> Unit,
        onDismissed: () -> Unit,
        nameState: MutableState<String?>,
        itemId: Long,
        loadingState: MutableState<Boolean>,
        visibleState: MutableState<Boolean>,
        confirmedState: MutableState<Boolean>,
        continuation: Continuation<*>?,
    ) : this(context, onConfirmed, onDismissed, nameState, itemId, loadingState, visibleState, confirmedState)

    /** Launched as a coroutine body: runs [run]. */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // The name is read once, before the switch to IO. It must not be null, because the !!
        // below throws on null.
        val name = nameState.value
        val success = withContext(Dispatchers.IO) {
            UpdateDocumentTextAction(context, itemId, name!!)()
        }
        loadingState.value = false
        val messageResId = if (success) R.string.kb_doc_renamed else R.string.kb_doc_rename_failed
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(
            context,
            ComposeHelpers.getString(context, messageResId),
            0,
        ).show()
        if (success) {
            visibleState.value = false
            confirmedState.value = false
            // onConfirmed runs before onDismissed, and neither runs on failure, so a failed rename
            // leaves visibleState and confirmedState as they were.
            onConfirmed()
            onDismissed()
        }
    }
}
