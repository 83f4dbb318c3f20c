package app.store

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope

/**
 * The chat's "/" menu, Summarize: the input becomes the summary request and is sent as typed
 * ([handleSendAction], whose states these are, in its order but for [input] and [open]); the menu
 * closes.
 */
@Suppress("UNCHECKED_CAST")
class StreamState(
    private val context: Context,
    private val input: MutableState<String>,
    private val editingMessage: MutableState<Any>,
    private val pickedText: MutableState<Any>,
    private val pickedImage: MutableState<Any>,
    private val quotedMessage: MutableState<Any>,
    private val loading: MutableState<Any>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val scrollToBottom: MutableState<Any>,
    private val lastPickedText: MutableState<Any>,
    private val lastPickedImage: MutableState<Any>,
    private val attachmentPreview: MutableState<Any>,
    private val app: LabApplication,
    private val terminalMode: MutableState<Any>,
    private val editingText: MutableState<String>,
    private val showRestoreDialog: MutableState<Any>,
    private val open: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        open.value = false
        input.value = context.getString(R.string.command_summarize_prompt)
        handleSendAction(
            context, editingMessage as MutableState<ChatMessage?>, pickedText as MutableState<PickedText?>,
            pickedImage as MutableState<PickedImage?>, quotedMessage as MutableState<ChatMessage?>, loading as MutableState<Boolean>,
            input, scope, listState, scrollToBottom as MutableState<Boolean>, lastPickedText as MutableState<PickedText?>,
            lastPickedImage as MutableState<PickedImage?>, attachmentPreview as MutableState<Any?>, app,
            terminalMode as MutableState<Boolean>, showRestoreDialog as MutableState<Boolean>, editingText,
        )
    }
}
