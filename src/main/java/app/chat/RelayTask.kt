/*
 * Each constructor fixes a variant number and packs its arguments into the generic slots, and run
 * casts them back according to that number. Variant 2 tears down a rendering setup and moves the
 * ChartPusher queue on. Variant 3 writes bytes to a GlassLinkHub session socket and replies with a
 * status code. Variant 4 forwards audio and a timestamp to CloudVoiceClient. Slot use differs per
 * constructor, so each constructor and its run branch must stay in step.
 */
package app.chat

import android.app.Presentation
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.util.Log
import android.webkit.WebView
import app.glasses2.ChartPusher
import app.glasses2.CloudVoiceClient
import app.glasses2.GlassLinkHub
import app.glasses2.RenderJob
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Shared runnable for several background jobs; [variant] selects the job and how the
 * remaining fields are to be read.
 */
class RelayTask : Runnable {
    /**
     * Set only by the constructors, to 2, 3 or 4; run does nothing for other values.
     */
    val variant: Int
    /**
     * Holds the hub in variant 3, the voice client in variant 4, and the WebView reference in
     * variant 2.
     */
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
        // Session-send job. Each argument maps to a slot that the variant 3 branch of run reads
        // back.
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
        // Voice job. The four callbacks occupy first to fourth in order and are passed to send in
        // that same order.
        variant = 4
        target = client
        payload = audio
        first = onResult
        second = onStatus
        third = onError
        fourth = onComplete
    }

    constructor(
        presentationRef: Ref.ObjectRef<Presentation?>,
        displayRef: Ref.ObjectRef<VirtualDisplay?>,
        readerRef: Ref.ObjectRef<ImageReader?>,
        webViewRef: Ref.ObjectRef<WebView?>,
        job: RenderJob,
        result: String
    ) {
        // Teardown job. payload holds the ImageReader reference and target holds the WebView
        // reference, not the usual types, so run must read them from these exact slots.
        variant = 2
        first = presentationRef
        second = displayRef
        payload = readerRef
        target = webViewRef
        third = job
        fourth = result
    }

    /**
     * The casts hold only because each branch reads the slots its matching constructor filled.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Variants 0, 1 and 5 (the tool branch) stand in RelayTaskMissingKinds.kt, out of the build.
        when (variant) {
            2 -> {
                val presentationRef = first as Ref.ObjectRef<Presentation?>
                val displayRef = second as Ref.ObjectRef<VirtualDisplay?>
                val readerRef = payload as Ref.ObjectRef<ImageReader?>
                val webViewRef = target as Ref.ObjectRef<WebView?>
                // Each release is wrapped separately, so one throwing does not skip the rest.
                runCatching { presentationRef.element?.dismiss() }
                runCatching { webViewRef.element?.destroy() }
                runCatching { displayRef.element?.release() }
                runCatching { readerRef.element?.close() }
                // Clearing the shared references lets their owner see that the setup is gone.
                presentationRef.element = null
                displayRef.element = null
                readerRef.element = null
                webViewRef.element = null
                // The flag is reset before dispatchNext is called. onDone runs last, with the
                // stored result string.
                ChartPusher.dispatching.set(false)
                ChartPusher.dispatchNext()
                (third as RenderJob).onDone.invoke(fourth as String)
            }
            // Replies "10000" when the session is missing or the write throws, and "10001"
            // otherwise.
            3 -> {
                val requestId = first as String
                val sourceId = second as String
                val targetId = third as String
                val relay = target as GlassLinkHub
                val sessions = relay.sessions
                val sessionId = fourth as String
                val connection = sessions[sessionId]
                if (connection == null) {
                    relay.reply(requestId, sourceId, targetId, sessionId, "sendData", "10000")
                } else {
                    val data = payload as ByteArray?
                    try {
                        // Null or empty data writes nothing but still gets the success reply.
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
                        // Two-argument remove drops the entry only if it still maps to this
                        // connection, so a newer connection under the same id is kept.
                        sessions.remove(sessionId, connection)
                        // The connection is closed after removal; an error while closing does not
                        // escape here.
                        GlassLinkHub.closeQuietly(connection)
                    }
                }
            }
            4 -> {
                // The timestamp is taken when the task runs, not when it was built.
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
        }
    }
}
