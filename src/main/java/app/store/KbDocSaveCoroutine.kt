/*
 * Runs one knowledge-document save as a suspend block and reports the outcome through the caller's
 * Compose state and a user message. It flips the `state` flag around an IO-thread call to
 * SessionLoader. On success it clears the input and resets the form through resetForm, keeping the
 * draft. On failure it resets the selection, and it shows a message only for failures that are not
 * cancellations.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.R
import app.glasses2.CxrLink
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

class KbDocSaveCoroutine(
    val state: MutableState<Boolean>,
    val outputText: MutableState<String>,
    val selectedIndex: MutableState<Int>,
    val fileName: String,
    val draft: MutableState<String>,
    val context: Context,
    val inputText: MutableState<String>,
    val running: AtomicBoolean,
    val scope: CoroutineScope,
    val errorText: MutableState<String>,
    val kbList: MutableState<List<LtvRecord>>,
    val pageIndex: MutableState<Int>,
    val repository: CxrLink,
    val busy: MutableState<Boolean>,
    val resultFlag: MutableState<Boolean>,
    val selectedDoc: MutableState<Int?>,
    val pendingSave: MutableState<Boolean>,
    val progressText: MutableState<String>,
    val retryCount: MutableState<Int>,
    val dirty: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The order matters: the progress flag and the cleared output are set before the IO work
     * starts, so the UI reflects them while SessionLoader runs.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val filenameAtStart = fileName
        state.value = true
        outputText.value = ""
        selectedIndex.value = -1
        // SessionLoader is the block for withContext on Dispatchers.IO, and its return value
        // carries either success or an exception that is examined below.
        val result = withContext(
            Dispatchers.IO,
            SessionLoader(filenameAtStart, outputText, selectedIndex, draft, context)
        )
        state.value = false
        if (result.isSuccess) {
            showMessage(context, context.getString(R.string.kb_doc_saved, filenameAtStart))
            inputText.value = ""
            selectedIndex.value = -1
            // `clearDraft = false` is passed so the draft state survives this reset.
            resetForm(running, scope, errorText, kbList, pageIndex, repository, busy, resultFlag, selectedDoc, pendingSave, progressText, retryCount, dirty, clearDraft = false)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            // A cancelled save shows no message and only clears the selection.
            if (error is CancellationException) {
                selectedIndex.value = -1
            } else {
                val message = error.message
                // When the exception has no message, the literal "error" is used as the format
                // argument.
                showMessage(context, context.getString(R.string.kb_doc_save_failed, message ?: "error"))
                selectedIndex.value = -1
            }
        }
    }
}
