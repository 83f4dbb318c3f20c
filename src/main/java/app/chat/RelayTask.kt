package app.chat

import android.app.Presentation
import android.content.Context
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.util.Log
import android.webkit.WebView
import app.agent.tools.ToolGateway
import app.logging.Logger
import app.glasses2.ChartPusher
import app.glasses2.CloudVoiceClient
import app.glasses2.GlassLinkHub
import app.glasses2.RenderJob
import app.voice.CloudVoicePlayer
import com.qualerix.cxr.link.CXRLink
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Shared runnable for several background jobs; [variant] selects the job and how the
 * remaining fields are to be read.
 */
class RelayTask : Runnable {
    /**
     * Each constructor puts its arguments into different slots, and run() casts them back slot by
     * slot for that variant, so a constructor and its branch must change together.
     */
    val variant: Int
    val target: Any?
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val payload: Serializable?

    constructor(
        relay: GlassLinkHub,
        requestId: String?,
        sourceId: String?,
        targetId: String?,
        sessionId: String,
        data: ByteArray?
    ) {
        // Variant 3 writes data to a session socket and sends a status reply to the requester.
        variant = 3
        target = relay
        first = requestId
        second = sourceId
        third = targetId
        fourth = sessionId
        payload = data
    }

    constructor(
        client: CloudVoiceClient,
        audio: ByteArray,
        onResult: (Any?) -> Unit,
        onStatus: (Any?) -> Unit,
        onError: (Any?) -> Unit,
        onComplete: (Any?) -> Unit
    ) {
        // Variant 4 sends audio through the cloud voice client with four callbacks.
        variant = 4
        target = client
        payload = audio
        first = onResult
        second = onStatus
        third = onError
        fourth = onComplete
    }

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
        presentationRef: Ref.ObjectRef<Presentation?>,
        displayRef: Ref.ObjectRef<VirtualDisplay?>,
        readerRef: Ref.ObjectRef<ImageReader?>,
        webViewRef: Ref.ObjectRef<WebView?>,
        job: RenderJob,
        result: String
    ) {
        // Variant 2 tears down a finished render and passes result to the job's onDone.
        variant = 2
        first = presentationRef
        second = displayRef
        payload = readerRef
        target = webViewRef
        third = job
        fourth = result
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
        // Any variant other than 0 to 4 runs the tool branch.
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
            2 -> {
                val presentationRef = first as Ref.ObjectRef<Presentation?>
                val displayRef = second as Ref.ObjectRef<VirtualDisplay?>
                val readerRef = payload as Ref.ObjectRef<ImageReader?>
                val webViewRef = target as Ref.ObjectRef<WebView?>
                // Each release step is wrapped on its own, so one that throws does not skip the
                // rest. The presentation is dismissed before its WebView is destroyed.
                runCatching { presentationRef.element?.dismiss() }
                runCatching { webViewRef.element?.destroy() }
                runCatching { displayRef.element?.release() }
                runCatching { readerRef.element?.close() }
                // The refs are cleared even when a release threw, so no later run sees a stale
                // object.
                presentationRef.element = null
                displayRef.element = null
                readerRef.element = null
                webViewRef.element = null
                // busy is cleared before processNext so the next queued job can start. onDone runs
                // after that.
                ChartPusher.busy.set(false)
                ChartPusher.processNext()
                (third as RenderJob).onDone.invoke(fourth as String)
            }
            3 -> {
                val requestId = first as String
                val sourceId = second as String
                val targetId = third as String
                val relay = target as GlassLinkHub
                val sessions = relay.sessions
                val sessionId = fourth as String
                val connection = sessions[sessionId]
                // "10000" is sent for an unknown session and for a failed write; "10001" means
                // success.
                if (connection == null) {
                    relay.reply(requestId, sourceId, targetId, sessionId, "sendData", "10000")
                } else {
                    val data = payload as ByteArray?
                    try {
                        // Null or empty data writes nothing but is still answered with "10001".
                        if (data != null && data.isNotEmpty()) {
                            val outputStream = connection.socket.getOutputStream()
                            outputStream.write(data)
                            outputStream.flush()
                        }
                        relay.reply(requestId, sourceId, targetId, sessionId, "sendData", "10001")
                    } catch (e: Exception) {
                        Log.w(
                            "GlassProxyRelay",
                            "sendData failed sid=" + sessionId + " bytes=" + (data?.size ?: 0),
                            e
                        )
                        relay.reply(requestId, sourceId, targetId, sessionId, "sendData", "10000")
                        // The two-argument remove drops the entry only if it still maps to this
                        // connection, so a newer connection under the same id is kept.
                        sessions.remove(sessionId, connection)
                        GlassLinkHub.closeQuietly(connection)
                    }
                }
            }
            4 -> {
                // The timestamp is taken when the task runs, not when it was queued.
                val currentTimeMillis = System.currentTimeMillis()
                (target as CloudVoiceClient).send(
                    payload as ByteArray,
                    currentTimeMillis,
                    first as (Any?) -> Unit,
                    second as (Any?) -> Unit,
                    third as (Any?) -> Unit,
                    fourth as (Any?) -> Unit
                )
            }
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
