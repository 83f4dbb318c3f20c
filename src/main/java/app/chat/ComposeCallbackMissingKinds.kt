package app.chat

// Left out of the build (left-out.txt): kinds 1-3 of ComposeCallback, which name classes or members
// no first-commit file has, and which nothing constructs: 1 (the settings page's resume observer,
// ResumeInstallObserver, itself left out as a compiled-form twin), 2 (quoting a chat message:
// app.store.quoteRef) and 3 (the chat screen's channel callbacks: ChatChannel, ChatEventHandler,
// TextInputCallbackHolder, CxrLink.photoSession). Kept as they were.

import android.content.Context
import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.brew.ApkInfo
import app.glasses2.ChatChannel
import app.glasses2.ChatEventHandler
import app.glasses2.CxrLink
import app.glasses2.DispatchLambda
import app.text.ComposeHelpers
import app.settings.LifecycleObserverDisposable
import app.settings.ResumeInstallObserver
import app.store.ChatEffectDisposer
import app.store.ChatMessage
import app.store.TextInputCallbackHolder
import app.store.quoteRef
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope

class ComposeCallbackMissingKinds(val owner: Any?, val state: Any?, val scope: Any?, val context: Any?, val callback: Any?, val counter: Any?, val kind: Int) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any {
        return when (kind) {
        1 -> {
                val lifecycleOwner = owner as LifecycleOwner; val ctx = callback as Context
                val progress = counter as MutableState<Float?>; val coroutineScope = state as CoroutineScope
                val resumable = scope as MutableState<ApkInfo?>; val installTarget = context as MutableState<ApkInfo?>
                val observer = ResumeInstallObserver(ctx, resumable, installTarget, progress, coroutineScope)
                lifecycleOwner.lifecycle.addObserver(observer)
                // The observer is added to the lifecycle right away and handed back inside the
                // disposable together with its owner.
                LifecycleObserverDisposable(lifecycleOwner, observer, 0)
            }
        // Two states are cleared before the message is quoted.
        2 -> { p1 as ChatMessage; (owner as MutableState<Any?>).value = null; (state as MutableState<Boolean?>).value = false; quoteRef(p1, scope as MutableState<String?>, context as MutableState<String?>, callback as MutableState<Any?>, counter as MutableState<Boolean>); Unit }
        3 -> {
                val lApplication = owner as LabApplication; val ctx = state as Context
                val textInput = scope as MutableState<String?>; val composeScope = context as CoroutineScope
                val scrollState = callback as LazyListState; val thinkingCallback = counter as MutableState<Boolean>
                try {
                    val cxrL = lApplication.cxrL
                    val handler = ChatEventHandler(ctx, textInput, 10)
                    val inputHolder = TextInputCallbackHolder(composeScope, scrollState, thinkingCallback, 1)
                    val helpers = ComposeHelpers(17, textInput)
                    val dispatch = DispatchLambda(21)
                    (cxrL.photoSession.bridge as ChatChannel).setCallbacks(handler, inputHolder, helpers, dispatch)
                } catch (e: Exception) { Log.e("ChatScreen", "cxrL not ready", e) }
                ChatEffectDisposer(lApplication, 1)
            }
        // Kinds 0, 4 and the rest stand in ComposeCallback.
        else -> error("kind $kind")
        }
    }
}
