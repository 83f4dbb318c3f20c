package app.chat

// Left out of the build (left-out.txt): variants of RelayTask that name classes or members no
// first-commit file has, and that nothing constructs: 0 (cloud voice playback, app.voice.CloudVoicePlayer),
// 1 (a chart render on a Presentation, ChartPusher.render; charts render through ChartRenderer's
// offscreen WebView) and 5 (an AIUI page tool, app.agent.tools.ToolGateway). Kept as they were.

import android.content.Context
import android.util.Log
import app.agent.tools.ToolGateway
import app.logging.Logger
import app.glasses2.ChartPusher
import app.glasses2.RenderJob
import app.voice.CloudVoicePlayer
import com.qualerix.cxr.link.CXRLink
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

class RelayTaskMissingKinds : Runnable {
    val variant: Int
    val target: Any?
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val payload: Serializable?

    constructor(
        active: AtomicBoolean,
        presentationRef: Ref.ObjectRef<Any?>,
        displayRef: Ref.ObjectRef<Any?>,
        webViewRef: Ref.ObjectRef<Any?>,
        readerRef: Ref.ObjectRef<Any?>,
        job: RenderJob
    ) {
        // Variant 1 starts a chart render; here the target slot holds the WebView ref.
        variant = 1
        payload = active
        first = presentationRef
        second = displayRef
        target = webViewRef
        third = readerRef
        fourth = job
    }

    constructor(
        resultRef: AtomicReference<Any?>,
        context: Context?,
        action: String,
        input: String,
        errorRef: AtomicReference<String>,
        done: AtomicBoolean
    ) {
        // Variant 5 runs a page tool; done is set whether the query returns or throws.
        variant = 5
        payload = resultRef
        target = context
        first = action
        second = input
        third = errorRef
        fourth = done
    }

    constructor(
        audio: ByteArray?,
        service: AiConversationService,
        textRef: Ref.ObjectRef<Any?>,
        cxrLink: CXRLink,
        completion: ReplyCompletion?,
        replyRef: Ref.ObjectRef<Any?>
    ) {
        // Variant 0 plays cloud voice audio and falls back to speaking on the glasses.
        variant = 0
        payload = audio
        target = service
        first = textRef
        third = cxrLink
        fourth = completion
        second = replyRef
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (variant) {
            0 -> {
                val textRef = first as Ref.ObjectRef<Any?>
                val cxrLink = third as CXRLink
                val completion = fourth as ReplyCompletion?
                val replyRef = second as Ref.ObjectRef<Any?>
                val audio = payload as ByteArray?
                val service = target as AiConversationService
                // Null audio or a failed playback falls through to glass TTS. A successful
                // playback never does.
                if (audio != null) {
                    val result = runCatching { CloudVoicePlayer.play(audio, CloudVoicePlayer.defaultTimeout) }
                    if (result.isSuccess) {
                        Log.i("AiConversationService", "cloud voice broadcast done")
                        // The audio-finished signal is sent only when continue dialog is enabled.
                        if (service.link.isContinueDialogEnabled()) {
                            service.sendAudioFinished()
                            return
                        }
                        Log.i(
                            "AiConversationService",
                            "cloud voice done: continue dialog off, skip TTS_AudioFinished"
                        )
                        return
                    }
                }
                Log.w("AiConversationService", "cloud voice unavailable, fallback to glass TTS")
                // A failure in the fallback is swallowed, so run() never throws from this branch.
                runCatching { AiConversationService.speakOnGlass(textRef, service, cxrLink, completion, replyRef) }
            }
            1 -> ChartPusher.render(
                payload as AtomicBoolean,
                first as Ref.ObjectRef<Any?>,
                second as Ref.ObjectRef<Any?>,
                target as Ref.ObjectRef<Any?>,
                third as Ref.ObjectRef<Any?>,
                fourth as RenderJob,
                null
            )
            else -> {
                val resultRef = payload as AtomicReference<Any?>
                val context = target as Context?
                val action = first as String
                val input = second as String
                val errorRef = third as AtomicReference<String>
                val done = fourth as AtomicBoolean
                try {
                    // A null context throws here and is handled like any other tool failure.
                    resultRef.set(ToolGateway.query(context!!, action, input))
                } catch (e: Throwable) {
                    val message = e.message
                    // With no message, the class name is stored, so a failure always leaves
                    // errorRef non-null.
                    errorRef.set(message ?: e.javaClass.simpleName)
                    Logger.e("ToolGateway", "AIUI 页面工具执行异常: $action", e)
                } finally {
                    done.set(true)
                }
            }
        }
    }
}
