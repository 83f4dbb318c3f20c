package app.network

import android.util.Log
import app.chat.AiConversationService
import app.chat.CxrImageCallback
import app.chat.NotifyAction
import app.chat.PhotoFailureRunnable
import app.chat.ToastResourceRunnable
import app.glasses2.CloudVoiceClient
import app.glasses2.CxrLink
import app.model.Capability
import app.model.ModelRegistry
import com.qualerix.cxr.link.CXRLink
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * The link's photo session (`CxrLink.photoAsk`): takes photos on the glasses, one at a time, and
 * holds the photo-ask engine ([client]) that the glasses' photo button starts.
 */
class QualerixPhotoSession {
    @JvmField
    var extra: Any? = null

    @JvmField
    val state: Any

    @JvmField
    val client: Any

    @JvmField
    var owner: Any? = null

    /** Releases the link opened for one photo when there was no bound one ([takeGlassesPhoto]). */
    @Volatile
    private var release: (() -> Unit)? = null

    /** The photo-ask engine, as the photo quiz's callers name it. */
    val quiz: Any get() = client

    /**
     * Photo session: owner is the link session, state the in-flight flag, client the voice client,
     * and extra holds the pending timeout Job.
     */
    constructor(session: CxrLink) {
        owner = session
        state = AtomicBoolean(false)
        client = CloudVoiceClient(
            session.appContext,
            session.scope,
            session.handler,
            { w, h, q, onPhoto, onError -> takeGlassesPhoto(w, h, q, { onPhoto(it as ByteArray) }, { onError(it.toString()) }) },
            { capability(session) },
            { session.aiBridge.currentConnection() },
            { session.client },
            { session.conversationService },
            { session.asr },
        )
        // The chat screen shows the flow while it is open; until then it goes to the log.
        (client as CloudVoiceClient).registerAiuiCallbacks(
            { it ?: "" },
            { Log.i(TAG, "photo ask: $it") },
            { Log.i(TAG, "photo ask answer: $it") },
            { Log.i(TAG, "photo ask status: $it") },
        )
        // This is a single assignment, so the instance built last is the one that receives photo
        // events from the glasses' button.
        session.asr.photoAskAction = { (client as CloudVoiceClient).photoAsk() }
    }

    fun takeGlassesPhoto(
        width: Int,
        height: Int,
        quality: Int,
        onPhoto: (Any?) -> Unit,
        onError: (Any?) -> Unit,
    ) {
        val session = owner as CxrLink
        Log.i(
            TAG,
            "takeGlassesPhoto($width,$height,$quality) called. session.cxrlConnected=${session.connectionState.cxrlConnected}, session.glassBtConnected=${session.connectionState.glassBtConnected}, session.cxrLink=${session.cxrLink != null}",
        )

        val link = session.cxrLink
        // The fast path needs all three conditions. If any one fails, the code opens a fresh
        // connection instead.
        if (session.connectionState.cxrlConnected && session.connectionState.glassBtConnected && link != null) {
            Log.i(TAG, "takeGlassesPhoto: fast path, using existing CXRLink")
            attachLink(link, width, height, quality, onPhoto, onError, needsForcedDisconnect = false)
            return
        }

        Log.i(TAG, "takeGlassesPhoto: no active link, falling back to connectAndRun path")
        // Busy is set before connecting. It is cleared in deliver, which every outcome of a
        // request reaches; a link that can't be had (not authorized, companion refuses) clears it.
        session.busyChanged(true)
        session.withApp(
            session.linkPackage,
            {
                session.onStateChanged.invoke(false)
                onError("connection failed")
            },
        ) { link, done ->
            if ((state as AtomicBoolean).get()) {
                done()
            } else {
                release = done
            }
            attachLink(link, width, height, quality, onPhoto, onError, true)
        }
    }

    fun attachLink(
        link: CXRLink,
        width: Int,
        height: Int,
        quality: Int,
        onPhoto: (Any?) -> Unit,
        onError: (Any?) -> Unit,
        needsForcedDisconnect: Boolean,
    ) {
        // Shared by the timeout, the image callback and the failure runnable. deliver sets
        // it, so only the first of these does the cleanup.
        val requestedByUser = Ref.BooleanRef()
        // Only one photo request can run at a time. The flag is released only in deliver.
        val acquired = (state as AtomicBoolean).compareAndSet(false, true)
        val session = owner as CxrLink
        if (!acquired) {
            Log.w(TAG, "requestPhotoFromLink: another photo request in flight, reject")
            session.handler.post(ToastResourceRunnable(onError, 0))
            return
        }

        (extra as Job?)?.cancel(null)
        // Any earlier timer is cancelled first. After 20000 ms this one ends the request with
        // resetBusy set and reports a timeout.
        extra = session.scope.launch {
            delay(20_000L)
            deliver(requestedByUser, this@QualerixPhotoSession, needsForcedDisconnect, true, NotifyAction(onError, 1))
        }

        // The callback is set before takePhoto, so a result that arrives straight away is not
        // lost.
        link.setCXRImageCbk(CxrImageCallback(this, onPhoto, requestedByUser, needsForcedDisconnect, onError))
        val result = link.takePhoto(width, height, quality)
        Log.i(TAG, "takePhoto -> $result")
        if (!result) {
            session.handler.post(PhotoFailureRunnable(onError, requestedByUser, this, needsForcedDisconnect))
        }
    }


    /**
     * Whether the chat's model takes the photo as an image: not while image input is off in the
     * chat settings; only an explicit "no" of the model's capabilities blocks it.
     */
    private fun capability(session: CxrLink): Capability {
        val application = session.appContext.applicationContext as? com.belvidex.phone.app.LabApplication
        if (application == null || !application.chatImageInputEnabled) return Capability.ModelUnsupported
        val support = ModelRegistry.capabilities(session.aiBridge.currentConnection(), session.appContext)
        return if (support.supportsImage == false) Capability.UnsupportedCapabilities(support) else Capability.Allow(support)
    }

    companion object {
        private const val TAG = "CxrLHiQualerixSession"

        @JvmStatic
        fun deliver(
            requestedByUser: Ref.BooleanRef,
            photoSession: QualerixPhotoSession,
            needsForcedDisconnect: Boolean,
            resetBusy: Boolean,
            cleanupLink: () -> Any?,
        ) {
            // Repeated calls for the same request do nothing.
            if (requestedByUser.element) return
            requestedByUser.element = true
            (photoSession.state as AtomicBoolean).set(false)
            (photoSession.extra as Job?)?.cancel(null)
            photoSession.extra = null
            val session = photoSession.owner as CxrLink
            // A forced disconnect (of the link opened for this photo) always clears busy, whatever
            // resetBusy is.
            if (needsForcedDisconnect) {
                photoSession.release?.invoke()
                photoSession.release = null
                session.busyChanged(false)
            } else if (resetBusy) {
                session.busyChanged(false)
            }
            // Runs after the flag is released, so this callback can start a new request.
            cleanupLink()
        }
    }
}
