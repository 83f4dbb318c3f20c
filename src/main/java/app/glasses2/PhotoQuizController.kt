package app.glasses2

import android.content.Context
import android.os.Handler
import android.util.Base64
import android.util.Log
import app.chat.AiConfig
import app.chat.AiConversationService
import app.chat.TurnRequest
import app.model.Capability
import com.qualerix.cxr.link.CXRLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/** The photo-ask engine as the chat's and the link's callers name it: the same object. */
typealias CloudVoiceClient = PhotoQuizController

/**
 * The glasses' photo ask and ask-on-glasses (the link's photo session holds one): the photo-ask
 * button takes a photo on the glasses ([takePhoto]), sends it with the quiz instruction to the
 * chat's model (as an image while the model takes images, [capabilityProvider]) and speaks the
 * answer on the glasses; [askQuestion] asks the user on the glasses and takes the next speech as
 * the answer. The chat screen shows the flow through the callbacks of [registerAiuiCallbacks].
 */
class PhotoQuizController(
    @JvmField val context: Context,
    @JvmField val scope: CoroutineScope,
    @JvmField val handler: Handler,
    /** Takes a photo on the glasses: width, height, JPEG quality, then the JPEG or an error. */
    private val takePhoto: (Int, Int, Int, (ByteArray) -> Unit, (String) -> Unit) -> Unit,
    /** Whether the chat's model takes the photo as an image. */
    @JvmField val capabilityProvider: () -> Capability,
    /** The chat's model connection. */
    private val configProvider: () -> AiConfig,
    /** The glasses' bound client, null while the link is down. */
    private val linkProvider: () -> CXRLink?,
    /** The chat's conversation, which sends the turn and speaks its reply on the glasses. */
    private val conversation: () -> AiConversationService,
    /** The glasses' speech path, whose next text answers [askQuestion]. */
    private val asr: () -> AsrBridgeCoordinator,
) {
    @JvmField val mainHandler: Handler = handler

    /** Set while a photo ask runs (photo, then the model); a second press is turned away. */
    @JvmField val busy = AtomicBoolean(false)

    /** Set while the model's request of a photo ask runs. */
    @JvmField val inFlight = AtomicBoolean(false)

    /** Whether the running photo ask's answer reached the user. */
    @JvmField @Volatile var replyDelivered = false

    /** Set while a question asked on the glasses waits for its answer. */
    @JvmField val pending = AtomicBoolean(false)

    /** Counts photo asks; an answer of an older one is dropped. */
    private val generation = AtomicLong(0)
    @JvmField val currentGeneration: () -> Long = { generation.get() }

    /** The chat's model connection, as the flow reads it. */
    @JvmField val configStore = ConfigStore()

    inner class ConfigStore {
        fun current(): AiConfig = configProvider()
    }

    /** The running ask: its state and its (question, job). */
    @JvmField val playback = Playback()

    class Playback {
        @JvmField @Volatile var state: String = "idle"
        @JvmField @Volatile var currentJob: Pair<String, Job?>? = null
    }

    // The chat screen's view of the flow: the text format, the user's side, the answer, a status.
    private var format: (String?) -> Any? = { it ?: "" }
    private var onUserText: (String) -> Any? = {}
    private var onAnswer: (String) -> Any? = {}
    private var onStatus: (String) -> Any? = {}

    /** Where the flow shows itself; the chat screen sets them and puts them back when it closes. */
    fun registerAiuiCallbacks(format: (String?) -> Any?, onUserText: (String) -> Any?, onAnswer: (String) -> Any?, onStatus: (String) -> Any?) {
        this.format = format
        this.onUserText = onUserText
        this.onAnswer = onAnswer
        this.onStatus = onStatus
    }

    fun setCallbacks(format: (String?) -> Any?, onUserText: (String) -> Any?, onAnswer: (String) -> Any?, onStatus: (String) -> Any?) =
        registerAiuiCallbacks(format, onUserText, onAnswer, onStatus)

    /** A message of the flow: a string resource id or a text, shown as the status. */
    private val show: (Any?) -> Unit = { value ->
        val text = if (value is Int) context.getString(value) else value?.toString().orEmpty()
        Log.i(TAG, "photoAsk: $text")
        onStatus(format(text).toString())
    }

    /** The glasses' photo-ask button: a photo from the glasses, its answer spoken on them. */
    fun photoAsk() {
        if (!busy.compareAndSet(false, true)) {
            handler.post { show(context.getString(com.belvidex.phone.app.R.string.photo_quiz_camera_busy)) }
            return
        }
        replyDelivered = false
        generation.incrementAndGet()
        playback.state = "photo"
        onUserText(format(context.getString(com.belvidex.phone.app.R.string.photo_quiz_question)).toString())
        takePhoto(
            PHOTO_WIDTH, PHOTO_HEIGHT, PHOTO_QUALITY,
            PhotoQuizLauncher(this, TIMEOUT_MS, show, show, show, { fallback: Boolean -> if (fallback) show(OCR_FALLBACK) }),
            PhotoAskCallbackFailure(0, this, show),
        )
    }

    /** Sends the photo as an image with the quiz instruction; a failure falls back to OCR. */
    fun askWithImage(
        imageBytes: ByteArray, timeoutMs: Long, onDone: (String) -> Unit, onImageResult: (String) -> Unit,
        onOcrResult: (String) -> Unit, onOcrFallback: (Boolean) -> Unit,
    ) {
        val startedAt = System.currentTimeMillis()
        val gen = generation.get()
        // The send's completion: after a failure of the newest ask, the OCR retry (RelayTask 4).
        val done = VisionFallbackCallback(this, startedAt, startedAt, longArrayOf(gen), onDone, onOcrFallback, imageBytes, onOcrResult, onImageResult)
        ask(prompt(), listOf(Base64.encodeToString(imageBytes, Base64.NO_WRAP)), timeoutMs) { ok, text ->
            if (ok && gen == generation.get()) PhotoAskCallback(0, this, onImageResult).invoke(text)
            done.invoke(ok, if (ok) null else text)
        }
    }

    /**
     * The OCR path (a model without image input): the photo's text is read on the phone and sent
     * to the model. No OCR engine is in the app, so nothing is read and the ask ends here.
     */
    fun askWithOcr(
        imageBytes: ByteArray, timeoutMs: Long, onDone: (String) -> Unit, onImageResult: (String) -> Unit,
        onOcrResult: (String) -> Unit, onOcrFallback: (Boolean) -> Unit,
    ) {
        // The flow's callbacks take what they are handed (texts, string resource ids, flags).
        @Suppress("UNCHECKED_CAST")
        send(imageBytes, System.currentTimeMillis(), onDone as (Any?) -> Unit, onOcrResult as (Any?) -> Unit, onImageResult as (Any?) -> Unit, onOcrFallback as (Any?) -> Unit)
    }

    /** The OCR ask of [imageBytes] ([RelayTask][app.chat.RelayTask] 4 runs it for the vision fallback). */
    fun send(imageBytes: ByteArray, startedAt: Long, onToast: (Any?) -> Unit, onOcrText: (Any?) -> Unit, onResult: (Any?) -> Unit, onStatus: (Any?) -> Unit) {
        Log.i(TAG, "photoAsk: no OCR engine for ${imageBytes.size} bytes after ${System.currentTimeMillis() - startedAt}ms")
        inFlight.set(false)
        busy.set(false)
        playback.state = "idle"
        handler.post { onToast(com.belvidex.phone.app.R.string.photo_quiz_nothing_found) }
    }

    /** The quiz instruction the user set (chat settings), else the default question. */
    private fun prompt(): String =
        context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).getString(AiBridge.KEY_QUIZ, "").orEmpty()
            .ifBlank { context.getString(com.belvidex.phone.app.R.string.photo_quiz_default_prompt) }

    /** One turn of the chat's model with [images]; the reply is spoken on the glasses. */
    private fun ask(text: String, images: List<String>, timeoutMs: Long, onResult: (Boolean, String) -> Unit) {
        inFlight.set(true)
        val service = conversation()
        val timedOut = AtomicBoolean(false)
        val timeout = Runnable {
            if (inFlight.get() && !replyDelivered) {
                timedOut.set(true)
                finish()
                onResult(false, context.getString(com.belvidex.phone.app.R.string.photo_quiz_timeout))
            }
        }
        handler.postDelayed(timeout, timeoutMs)
        val request = TurnRequest(false, true, false, images.map { "image:$it" }.toSet(), true, text, { result ->
            handler.removeCallbacks(timeout)
            if (!timedOut.get()) {
                if (result.ok) {
                    replyDelivered = true
                    onAnswer(format(result.text).toString())
                }
                finish()
                onResult(result.ok, result.text)
            }
        }, null)
        playback.state = "asking"
        playback.currentJob = text to null
        service.startRequest(request)
    }

    private fun finish() {
        busy.set(false)
        playback.state = "idle"
        playback.currentJob = null
    }

    /**
     * Asks [question] on the glasses (spoken there, with its context) and takes the next speech
     * from the glasses as the answer: [onSubmit] gets (true, answer); [onSkip] runs when the link
     * is down. [gesturePrompts] learns the prompt shown.
     */
    fun askQuestion(
        question: String,
        onSubmit: (Boolean, String?) -> Any?,
        onSkip: ((Any?) -> Any?)?,
        contextTitle: String?,
        contextBody: String?,
        speakAnswer: Boolean,
        allowMultiple: String?,
        gesturePrompts: ((Any?) -> Any?)?,
    ) {
        val service = conversation()
        if (linkProvider() == null) {
            onSkip?.invoke(null)
            return
        }
        val spoken = listOfNotNull(contextTitle, contextBody, question).filter { it.isNotBlank() }.joinToString("\n")
        val speech = asr()
        val previous = speech.onResult
        pending.set(true)
        speech.onResult = { answer ->
            speech.onResult = previous
            pending.set(false)
            onSubmit(true, answer)
            if (speakAnswer) service.speakOnGlass(answer, null)
        }
        gesturePrompts?.invoke(allowMultiple ?: question)
        service.speakOnGlass(spoken, null)
    }

    companion object {
        private const val TAG = "PhotoQuizFlow"
        const val PHOTO_WIDTH = 1280
        const val PHOTO_HEIGHT = 960
        const val PHOTO_QUALITY = 80
        const val TIMEOUT_MS = 60_000L
        private const val OCR_FALLBACK = "OCR"
    }
}
