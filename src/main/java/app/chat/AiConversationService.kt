package app.chat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import agent.timeline.MessageSource
import app.agent.AgentException
import app.agent.AgentLoop
import app.agent.AgentSession
import app.agent.VoiceCommandParser
import app.agent.WorkerRegistry
import app.agent.WorkerState
import app.agent.AgentStep
import app.glasses2.BackgroundTask2
import app.glasses2.CxrLink
import app.glasses2.GlassesProcessBridge
import app.glasses2.ProcessDoneRunnable
import app.glasses2.ProcessStepFrame
import app.model.AiRequestMode
import app.model.ModelRegistry
import app.model.RequestOptions
import app.task.TaskCenter
import app.store.ChatMessage
import app.store.ChatStore
import app.store.MsgUsage
import com.qualerix.cxr.Caps
import com.qualerix.cxr.link.CXRLink
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The end of a reply round: whether it worked, and why not. */
interface AsrSession : Function2<Boolean, String?, Unit>

/** A reply's completion callback, as the reply's senders call it. */
typealias ReplyCompletion = AsrSession

/**
 * The chat's conversation with the model ("AiConversationService"; the reply callbacks know it as
 * the session state): a turn sends the user's text through the agent's tool loop to the model the
 * chat settings name ([CxrLink.aiBridge]), streams the reply and its cards into [ChatStore], and
 * while the glasses are linked and the chat is not phone-only, the glasses show and speak the
 * reply. A send while a turn runs waits in its session's queue ([WorkerRegistry]) and runs after
 * it; SwitchTask 0 drains it.
 */
class AiConversationService(@JvmField val link: CxrLink) {
    @JvmField val context: Context = link.context

    /** Where reply rounds finish (the main thread). */
    @JvmField val dispatcher = Handler(Looper.getMainLooper())

    /** Turns started and not yet finished (0 or 1; a stopped turn no longer counts). */
    @JvmField val activeRequests = AtomicInteger(0)

    /** Streamed reply text, and the whole reply when it is done. */
    @JvmField var onPartial: (String) -> Unit = { ChatStore.appendDelta(it) }
    @JvmField var onFinal: (String) -> Unit = {}

    /** Told when the conversation becomes busy or idle. */
    @JvmField var onBusyChanged: ((Boolean) -> Unit)? = null

    /** The chat screen's hooks: a provider was applied, a startup step was skipped. */
    @JvmField var onProviderApplied: Function2<*, *, *>? = null
    @JvmField var onStartupSkipped: Function1<*, *>? = null

    /** The turn that runs, counted up per turn; a stopped turn's results are dropped. */
    private val turnSeq = AtomicInteger(0)

    /** Whether the phone keeps replies to itself (the chat header's toggle). */
    private fun phoneOnly(): Boolean =
        context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).getBoolean(KEY_LOCAL_ONLY, false)

    /**
     * Starts a turn for [text] typed in the chat. [extraContext] (a text file or quote) goes with
     * it to the model, and [image] (base64 JPEG) too while the model takes images (the chat
     * settings' image input). Returns false when the turn could not start.
     */
    fun sendText(text: String, extraContext: String?, image: String?, source: String?): Boolean {
        val prompt = if (extraContext.isNullOrBlank()) text else text + "\n\n" + extraContext
        val withImage = image?.takeIf { context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).getBoolean(KEY_IMAGE_INPUT, false) }
        val request = TurnRequest(
            hasHistory = true, isVoice = source == SOURCE_VOICE, isRetry = false,
            tags = withImage?.let { setOf(IMAGE_TAG + it) }, isFinal = true,
            userText = prompt, onResult = null, recorder = null,
        )
        return startRequest(request)
    }

    /** Runs [request] now, or queues it when a turn runs ([enqueueIfBusy]). */
    fun startRequest(request: TurnRequest): Boolean {
        if (enqueueIfBusy(request)) return true
        run(request)
        return true
    }

    /** Queues [request] in the current session's queue when a turn runs; true when it was queued. */
    fun enqueueIfBusy(request: TurnRequest): Boolean = synchronized(WorkerRegistry.lock) {
        if (activeRequests.get() == 0) return false
        val queue = WorkerRegistry.registry.getOrPut(ChatStore.currentSessionId()) { SessionQueue() } as SessionQueue
        queue.pending.addLast(QueuedTurn(DeferredTurn(this, request)))
        Log.i(TAG, "turn queued while busy (${queue.pending.size} waiting)")
        true
    }

    /** Speech recognized on the glasses: sent like typed text, the reply spoken on the glasses. */
    fun handleGlassesAiAsrText(text: String) {
        Log.i(TAG, "handleGlassesAiAsrText: ${text.take(40)}")
        ChatStore.addMessage(true, text, turn = AgentSession.getCurrentTurn() + 1)
        startRequest(TurnRequest(true, true, false, null, true, text, { AsrSendCallback(this, true).invoke(it.ok, if (it.ok) null else it.text) }, null))
    }

    private fun run(request: TurnRequest) {
        val seq = turnSeq.incrementAndGet()
        activeRequests.set(1)
        synchronized(WorkerRegistry.lock) { WorkerRegistry.state = WorkerState.RUNNING }
        setBusy(true)
        TaskCenter.current.value = request.userText
        ChatStore.startReply("思考中…")
        link.scope.launch(Dispatchers.IO) {
            // A short phrase the voice parser knows (time, flashlight, volume, …) runs its tool directly, without the model.
            val direct = VoiceCommandParser.process(context, request.userText)
            val outcome = if (direct != null) Result.success(direct) else runCatching { runTurn(request) }
            // The glasses' process view ends with the turn that showed its tool steps.
            if (stepsShown.getAndSet(false)) GlassesProcessBridge.scheduler.execute(ProcessDoneRunnable(outcome.isFailure))
            dispatcher.post {
                if (seq != turnSeq.get()) return@post
                activeRequests.set(0)
                val usage = if (direct != null) null else usageOfLastTurn()
                outcome.onSuccess { reply ->
                    ChatStore.finishReply(reply, usage, false)
                    onFinal(reply)
                    request.onResult?.invoke(TurnResult(true, reply))
                    if (!phoneOnly() && (request.isVoice || link.isReady()) && SPOKEN_TAG !in request.tags.orEmpty()) speakOnGlass(reply, null)
                }.onFailure { e ->
                    Log.w(TAG, "turn failed", e)
                    val text = if (e is AgentException) e.message.orEmpty() else "AI 回复失败: ${e.message}"
                    ChatStore.finishReply(text, usage, true)
                    request.onResult?.invoke(TurnResult(false, text))
                }
                setBusy(false)
                TaskCenter.current.value = null
                SwitchTask(this@AiConversationService, 0).invoke()
            }
        }
    }

    /** The agent's turn on the chat's model. */
    private fun runTurn(request: TurnRequest): String {
        val cfg = link.aiBridge.currentConnection()
        val local = ModelRegistry.isLocalUrl(cfg.baseUrl)
        // The think mode the chat's toolbar picked (ChatUiHelpers.readThinkMode's key): "deep" thinks.
        val thinking = context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).getString("ai_think_mode", null) == "deep"
        val client = ModelRegistry.buildRequest(cfg, if (local) AiRequestMode.CHAT else AiRequestMode.AGENT_TOOLS, RequestOptions(thinkingEnabled = thinking))
        val images = request.tags.orEmpty().filter { it.startsWith(IMAGE_TAG) }.map { it.removePrefix(IMAGE_TAG) }
        return AgentLoop.runTurn(
            context, client, request.userText, ChatStore.toolScope(),
            onStep = { step -> ChatStore.applyStep(step); showStepOnGlasses(step) },
            onDelta = { delta -> onPartial(delta) },
            withTools = !local,
            systemPrompt = ChatStore.currentSystemPrompt(),
            source = if (request.isVoice) MessageSource.VOICE else MessageSource.CHAT,
            images = images,
        )
    }

    private val stepsShown = java.util.concurrent.atomic.AtomicBoolean(false)

    /** Queues [step] for the glasses' process view; the steps queued within 300 ms go out together ([BackgroundTask2] 1). */
    private fun showStepOnGlasses(step: AgentStep) {
        val frame = ProcessStepFrame(step.key, step.title, step.detail, step.state.name.lowercase(), step.kind.name.lowercase())
        synchronized(GlassesProcessBridge.pendingLock) { GlassesProcessBridge.pendingSteps[step.key] = frame }
        stepsShown.set(true)
        if (GlassesProcessBridge.sending.compareAndSet(false, true)) GlassesProcessBridge.scheduler.schedule(BackgroundTask2(1), 300, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    private fun usageOfLastTurn(): MsgUsage? = runCatching {
        AgentSession.snapshotStatus(context).lastTurn?.let { MsgUsage(it.inputTokens, it.outputTokens, it.promptCacheHitTokens, it.modelCalls, it.elapsedMs) }
    }.getOrNull()

    private fun setBusy(busy: Boolean) {
        ChatStore.busy.value = busy
        onBusyChanged?.invoke(busy)
    }

    /**
     * Runs again the user message that reply [message] answered; the new reply takes the old
     * one's place. Nothing happens while a turn runs.
     */
    fun retry(message: ChatMessage) {
        if (activeRequests.get() != 0) return
        val messages = ChatStore.messages
        val index = messages.indexOfFirst { it.id == message.id }
        if (index < 0) return
        val user = messages.take(index + 1).lastOrNull { it.isUser && !it.isStatus } ?: return
        if (!message.isUser) ChatStore.markPending(message.id)
        startRequest(TurnRequest(true, false, true, null, true, user.content, null, null))
    }

    /** Stops the running turn: its reply ends here and whatever the model still sends is dropped. */
    fun stop() {
        if (activeRequests.getAndSet(0) == 0) return
        turnSeq.incrementAndGet()
        synchronized(WorkerRegistry.lock) { WorkerRegistry.registry.clear(); WorkerRegistry.state = WorkerState.IDLE }
        ChatStore.finishReply("已停止。", null, false)
        setBusy(false)
        TaskCenter.current.value = null
    }

    /**
     * Sends [prompt] to the model for a reply round that [session] finishes. With [link] (the
     * glasses' bound client) the reply is also spoken on the glasses; [onTextResult] gets the
     * reply text. [speechText], when given, is spoken instead of the reply.
     */
    fun sendAiRequest(
        link: CXRLink?, prompt: String, session: AsrSession?, onTextResult: Function1<Any?, Any?>?, text: String?,
        useGlassesCamera: Boolean, allowLocalFallback: Boolean, voiceModeEnabled: Boolean, retryOnPermissionDenied: Boolean,
        speechText: String?, finalRequest: Boolean, onProgress: Function1<Any?, Any?>?, startedAt: Long,
        isActiveSession: Boolean, onDone: Function1<Any?, Any?>?, sessionText: String?, lang: String?,
    ) {
        val request = TurnRequest(true, voiceModeEnabled, retryOnPermissionDenied, if (link != null) setOf(SPOKEN_TAG) else null, finalRequest,
            if (text.isNullOrBlank()) prompt else prompt + "\n\n" + text, { result ->
                this.link.timer.completed()
                if (result.ok) {
                    onTextResult?.invoke(result.text)
                    if (link != null) speakOnGlass(Ref.ObjectRef<Any?>().apply { element = speechText ?: result.text }, this, link, session, Ref.ObjectRef())
                    else dispatcher.post(ReplyResultRunnable(this, session, 5))
                } else {
                    dispatcher.post(AiReplyErrorRunnable(this, Exception(result.text), session))
                }
                onDone?.invoke(result.text)
            }, null)
        this.link.timer.start()
        startRequest(request)
    }

    /** Speaks [text] on the glasses (their `tts_play`); [completion] learns whether it was sent. */
    fun speakOnGlass(text: String, completion: ReplyCompletion?) {
        val client = link.client
        if (client == null) {
            completion?.invoke(false, "glasses not connected")
            return
        }
        speakOnGlass(Ref.ObjectRef<Any?>().apply { element = text }, this, client, completion, Ref.ObjectRef())
    }

    /** Tells the glasses the reply's audio ended, so they listen for the next sentence. */
    fun sendAudioFinished() {
        link.sendCustomCmd("TTS_AudioFinished", Caps().apply { write("TTS_AudioFinished") })
    }

    /** The arguments of a tool call as an object; an empty one when [json] is not one. */
    fun parseArgs(json: String?): JSONObject = runCatching { JSONObject(json ?: "{}") }.getOrElse { JSONObject() }

    companion object {
        private const val TAG = "AiConversationService"
        const val KEY_LOCAL_ONLY = "chat_local_only"
        const val KEY_IMAGE_INPUT = "image_input_enabled"
        const val SOURCE_VOICE = "voice"
        private const val IMAGE_TAG = "image:"
        private const val SPOKEN_TAG = "spoken_by_caller"

        /**
         * Speaks the text in [textRef] on the glasses through [cxrLink]; [replyRef] takes the send
         * result. [completion] learns whether the glasses took it.
         */
        @JvmStatic
        fun speakOnGlass(textRef: Ref.ObjectRef<Any?>, service: AiConversationService, cxrLink: CXRLink, completion: ReplyCompletion?, replyRef: Ref.ObjectRef<Any?>) {
            val text = textRef.element as String? ?: ""
            val code = service.link.sendCommand(cxrLink, "tts_play", Caps().apply { write("tts_play"); write("1"); write(text) })
            replyRef.element = code
            service.link.logger("AI 回复已发送: \"" + text.take(30) + "...\"")
            completion?.invoke(code == 0, if (code == 0) null else "tts_play failed: $code")
        }
    }
}
