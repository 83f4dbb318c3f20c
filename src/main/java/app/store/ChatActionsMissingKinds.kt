package app.store

// Left out of the build (left-out.txt): ChatActions' kind 0, the chat's connect click, which starts
// a cloud voice session through CloudVoiceClient.start(onReady, onMessage, onStop, onError). No
// first-commit file has a CloudVoiceClient (the name stands for the photo-ask engine,
// PhotoQuizController, which has no such start), and nothing constructs this kind (the
// LabApplication-first constructor). Kept as it was.

import android.content.Context
import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.glasses2.CloudVoiceClient
import app.glasses2.CxrInitAction
import app.glasses2.CxrLink
import app.glasses2.DispatchLambda
import app.settings.StateSetter
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST")
class ChatActionsMissingKinds private constructor(
    private val kind: Int,
    private val target: Any?,
    private val primaryState: MutableState<Any?>,
    private val secondaryState: MutableState<Any?>,
    private val context: Any?,
    private val scope: Any?,
    private val extra: Any?
) : () -> Any? {

    constructor(
        application: LabApplication,
        context: Context,
        connectingState: MutableState<*>,
        scope: CoroutineScope,
        listState: LazyListState,
        messagesState: MutableState<*>
    ) : this(0, application, connectingState as MutableState<Any?>, messagesState as MutableState<Any?>, context, scope, listState)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            val application = target as LabApplication
            // primaryState is the connecting flag. When it is already true, the click does
            // nothing, so a second tap cannot start another session.
            if (!(primaryState.value as Boolean)) {
                var cxrL: CxrLink? = null
                // Reading cxrL can throw before it is set up. The exception is logged and treated
                // like a null link, so the user gets a chat message instead of a crash.
                try {
                    cxrL = application.cxrL
                } catch (e: Exception) {
                    Log.e("ChatScreen", "cxrL not initialized", e)
                }
                val ctx = context as Context
                val chatScope = scope as CoroutineScope
                val listState = extra as LazyListState
                if (cxrL == null) {
                    val message = ctx.getString(R.string.glasses_link_unavailable)
                    showSnackbarMessage(chatScope, listState, secondaryState as MutableState<Boolean>, false, message, true)
                } else {
                    // The flag is set before start so that re-entry is blocked during the call. It
                    // is cleared again only if start reports failure.
                    primaryState.value = true
                    val onReady = CxrInitAction(ctx, primaryState, 9)
                    val onMessage = { text: Any? -> showSnackbarMessage(chatScope, listState, secondaryState as MutableState<Boolean>, false, text as String) }
                    val onStop = StateSetter(16, primaryState)
                    val onError = DispatchLambda(20)
                    val client = cxrL.photoAsk.client as CloudVoiceClient
                    if (!client.start(onReady, onMessage, onStop, onError)) {
                        primaryState.value = false
                    }
                }
            }
            Unit
        }
        else -> Unit
    }
}
