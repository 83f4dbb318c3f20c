@file:JvmName("ChatScreenKt")
@file:JvmMultifileClass

package app.store

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import aiui.AppState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.belvidex.phone.app.LabApplication

fun showSnackbarMessage(scope: CoroutineScope, listState: LazyListState, showTop: MutableState<Boolean>, visible: Boolean, message: String, showAction: Boolean = false, iconRes: Int? = null, persistent: Boolean = false) {
    ChatStore.showMessage(
        visible = visible,
        message = message,
        showAction = showAction,
        iconRes = iconRes,
        persistent = persistent
    )
    // scrollToItem suspends, so it needs the scope. It brings item 0 into view and then hides the
    // top indicator.
    scope.launch {
        listState.scrollToItem(0)
        showTop.value = false
    }
}

// Message count without the first entry, plus one while an error is shown; never negative.
fun getPendingCount(): Int = maxOf(ChatStore.messages.size - 1 + if (AppState.currentError.value != null) 1 else 0, 0)

fun copyToClipboard(context: Context, text: String) {
    // Blank text is ignored: nothing is copied and no toast is shown.
    if (text.isBlank()) return
    // Any failure here is only logged, never rethrown to the caller.
    runCatching {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        manager?.setPrimaryClip(ClipData.newPlainText("chat", text))
        Toast.makeText(context, context.getString(R.string.chat_copied), Toast.LENGTH_SHORT).show()
    }.onFailure { error ->
        Log.w("ChatScreen", "copy failed", error)
    }
}

fun sendMessage(
    chatApplication: LabApplication,
    messageSender: Context,
    faceIndexSetter: CoroutineScope,
    faceStatusSetter: MutableState<Boolean>,
    faceSessionSetter: LazyListState,
    faceEmotionSetter: MutableState<Boolean>,
    segment: String,
    targetIndex: Int,
    sessionId: String,
    contextId: String
) {
    // The state flag marks a send in flight, so a second tap is ignored until it is cleared. Every
    // exit path below resets it.
    if (faceStatusSetter.value || ChatStore.isBusy) {
        return
    }
    faceStatusSetter.value = true
    // Reading cxrL can throw. That case is logged and treated the same as no glasses connection.
    val glasses = try {
        chatApplication.cxrL
    } catch (error: Exception) {
        Log.e("ChatScreen", "cxrL not initialized", error)
        null
    }
    if (glasses == null) {
        faceStatusSetter.value = false
        showSnackbarMessage(faceIndexSetter, faceSessionSetter, faceEmotionSetter, false, messageSender.getString(R.string.glasses_not_connected), persistent = true)
        return
    }
    // The send runs on IO, so a slow or failing call never blocks the UI thread. A blank contextId
    // is passed as a null replyId.
    faceIndexSetter.launch(Dispatchers.IO) {
        val started = runCatching {
            glasses.sendTextToAi(
                text = segment,
                sessionId = sessionId,
                startX = 0,
                startY = 0,
                endX = 1,
                endY = 1,
                replyId = contextId.ifBlank { null },
                imageCount = 0,
                sourceTag = null
            )
        }.onFailure { error ->
            Log.w("ChatScreen", "send failed", error)
        }.isSuccess

        // State is touched back on Main. The flag is cleared before the result check so that
        // failures reset it too.
        withContext(Dispatchers.Main) {
            faceStatusSetter.value = false
            if (!started) {
                showSnackbarMessage(faceIndexSetter, faceSessionSetter, faceEmotionSetter, false, messageSender.getString(R.string.chat_send_failed), persistent = true)
                return@withContext
            }
            // The message list can change while the send runs, so the index is bounds-checked
            // before use. An index that is now out of range is skipped silently.
            if (targetIndex in ChatStore.messages.indices) {
                // Once a send has started, the target message can no longer be regenerated or
                // deleted.
                ChatStore.messages[targetIndex] = ChatStore.messages[targetIndex].copy(
                    canRegenerate = false,
                    canDelete = false
                )
            }
        }
    }
}

fun HapticFeedback.performLongPressHaptic() = performHapticFeedback(HapticFeedbackType.LongPress)

// True when this is the newest non-status message and it was not sent by the user.
fun ChatMessage.isLatestMessage(): Boolean = ChatStore.messages.lastOrNull { !it.isStatus }?.let { it.id == id && !isUser } == true

// Accessors for the screen's state holders.
var MutableState<Boolean>.isPanelOpen: Boolean
    get() = this.value
    set(value) { this.value = value }

val MutableState<Boolean>.isCopyEnabled: Boolean
    get() = this.value

var MutableState<Boolean>.isRecording: Boolean
    get() = this.value
    set(value) { this.value = value }

val MutableState<Boolean>.isScrolledToEnd: Boolean
    get() = this.value

val MutableState<Boolean>.isInputEnabled: Boolean
    get() = this.value

val MutableState<Int?>.retryCount: Int?
    get() = this.value

val MutableState<Boolean>.isFirstLaunch: Boolean
    get() = this.value

var MutableState<Boolean>.isOffline: Boolean
    get() = this.value
    set(value) { this.value = value }

val MutableState<SessionItem?>.pendingMessage: SessionItem?
    get() = this.value

val MutableState<SessionItem?>.selectedMessage: SessionItem?
    get() = this.value

val MutableState<String?>.inputText: String?
    get() = this.value

val MutableState<ChatMessage?>.imageTranscript: ChatMessage?
    get() = this.value

val MutableState<Boolean>.isMenuOpen: Boolean
    get() = this.value

var MutableState<Boolean>.isLoading: Boolean
    get() = this.value
    set(value) { this.value = value }
