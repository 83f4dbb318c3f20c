package app.store

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import app.agent.AgentSession
import app.agent.AgentStep
import app.agent.AgentToolkit
import app.agent.FileUtils
import app.agent.GroupToolScope
import app.agent.StepKind
import app.agent.TaskStatus
import app.chat.SwitchAction
import app.glasses2.AppActionTask
import app.hudtheme.HudThemeUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

/**
 * The chat's state ("ChatStateHolder"): the current session's messages, the session index and the
 * groups, kept under filesDir as `chat_sessions.json`, `chat_sessions/<id>.jsonl` and
 * `chat_groups.json`. The lists change on the main thread only; files are written in order on one
 * background thread.
 */
object ChatStore {
    @JvmField val instance: ChatStore = this

    /** The current session's messages, oldest first. */
    @JvmField val messages = mutableStateListOf<ChatMessage>()

    /** The session index, newest first. */
    @JvmField val sessions = mutableStateListOf<ChatSessionMeta>()

    @JvmField val groups = mutableStateListOf<ChatGroupMeta>()

    /** The current session's id. */
    @JvmField val currentId = mutableStateOf("")

    /** True while a turn runs; the send button then stops it. */
    @JvmField val busy = mutableStateOf(false)

    /** True from a send until its turn started; the chat counts it as running. */
    @JvmField val sending = mutableStateOf(false)

    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    /** A notice shown above the chat's input until closed. */
    class Notice(val text: String, val error: Boolean)

    @JvmField val notice = mutableStateOf<Notice?>(null)

    /** Typed lines go to the live shell session (the chat's shell row is open). */
    @JvmField val terminalMode = mutableStateOf(false)

    /** The message quoted for the next send (the message actions' Quote); null when none. */
    @JvmField val quoted = mutableStateOf<ChatMessage?>(null)

    /** The session list is open to pick an earlier chat (`/restore`). */
    @JvmField val restoreRequested = mutableStateOf(false)

    @JvmField @Volatile var appContext: Context? = null

    /** Message ids: milliseconds at start, then counting up, so ids of a run never repeat. */
    @JvmField val messageIdCounter = AtomicLong(System.currentTimeMillis())

    /** The message a retry or resend is about to replace; 0 when none. */
    @JvmField @Volatile var pendingId = 0L

    /** The reply message the running turn writes into; 0 when none. */
    @JvmField @Volatile var activeMessageId = 0L

    /** Bumped by each [loadMessages]: a load finishing after a newer one was asked for is dropped. */
    @JvmField @Volatile var loadGeneration = 0

    /** The key of the card a reply shows while the model thinks; it goes when the reply ends. */
    private const val THINKING_KEY = "think"

    private val writer = Executors.newSingleThreadExecutor { r -> Thread(r, "chat-store").apply { isDaemon = true } }

    @JvmStatic fun isBusy(): Boolean = busy.value

    fun isGenerating(): Boolean = busy.value || sending.value

    @JvmStatic fun currentSessionId(): String = currentId.value

    /** The group tool switches of the current session's group; null when it has no group. */
    fun currentScope(): ChatGroupMeta? {
        val groupId = sessions.firstOrNull { it.id == currentId.value }?.groupId.orEmpty()
        return groups.firstOrNull { it.id == groupId }
    }

    /** [currentScope] as the agent takes it. */
    fun toolScope(): GroupToolScope? = currentScope()?.let { GroupToolScope(it.id, HashSet(it.disabledTools), it.disabledSkills) }

    /** The system prompt of the current session, else of its group; null when neither has one. */
    fun currentSystemPrompt(): String? =
        sessions.firstOrNull { it.id == currentId.value }?.systemPrompt?.ifBlank { null }
            ?: currentScope()?.systemPrompt?.ifBlank { null }

    /** Runs [block] on the store's writer thread, after what was queued before it. */
    fun runInBackground(name: String, block: () -> Unit) {
        writer.execute {
            try {
                block()
            } catch (e: Exception) {
                Log.e("ChatStateHolder", "$name failed", e)
            }
        }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    @JvmStatic fun showInfo(text: String) {
        onMain { notice.value = Notice(text, false) }
    }

    @JvmStatic fun showError(text: String) {
        onMain { notice.value = Notice(text, true) }
    }

    /** A failed run's notice: [title], its [status] and the [output] it left (joining pass, j1: showStatusToast). */
    @JvmStatic fun showStatus(title: String, output: String, status: String) {
        onMain { notice.value = Notice(title + ": " + status + (if (output.isBlank()) "" else "\n" + output.takeLast(2000)), true) }
    }

    /** ModelUnloadTask's preview: a message of [isUser] showing [url] (a `hud://` scene) captioned [caption]. */
    @JvmStatic fun showPreview(isUser: Boolean, url: String, caption: String, turn: Int?) = addImageMessage(isUser, url, caption, turn)

    // ── files ────────────────────────────────────────────────────────────────────────────────

    @JvmStatic fun sessionFile(context: Context, id: String): File = File(File(context.filesDir, "chat_sessions"), "$id.jsonl")

    /** The data file of session [id] (its messages). */
    @JvmStatic fun dataFile(context: Context, id: String): File = sessionFile(context, id)

    /** Remembers [id] as the session to open at the next start. */
    @JvmStatic fun setActiveSessionId(context: Context, id: String) {
        context.getSharedPreferences("chat_state_prefs", Context.MODE_PRIVATE).edit().putString("active_session_id", id).apply()
    }

    /**
     * Loads the session index, the groups and the last session's messages in the background
     * ([AppActionTask] 13, which makes a session when there is none) and hands them to the main
     * thread ([app.chat.TaskRunner] 2).
     */
    fun bootstrap(context: Context) {
        val ctx = context.applicationContext
        appContext = ctx
        runInBackground("bootstrap", AppActionTask(ctx, 13))
    }

    /** Called with the messages of a session just loaded: the agent works on that session. */
    @JvmStatic fun onMessagesLoaded(loaded: List<ChatMessage>) {
        loaded.maxOfOrNull { it.id }?.let { max -> if (max >= messageIdCounter.get()) messageIdCounter.set(max + 1) }
        if (currentId.value.isNotEmpty()) AgentSession.switchTo(currentId.value)
    }

    /** Makes sure a session exists and one is current; a new one is made when there is none. */
    fun ensureSession() {
        if (sessions.isEmpty() || sessions.none { it.id == currentId.value }) {
            if (sessions.isNotEmpty()) switchTo(sessions.first().id) else createNewSession()
        }
    }

    /** Starts a new empty session and makes it current. */
    fun createNewSession(): String {
        val id = UUID.randomUUID().toString().replace("-", "").take(12)
        val now = System.currentTimeMillis()
        val groupId = currentScope()?.id.orEmpty()
        sessions.add(0, ChatSessionMeta(id, "新对话", now, now, "", 0, groupId = groupId))
        currentId.value = id
        messages.clear()
        pendingId = 0L
        appContext?.let { setActiveSessionId(it, id) }
        AgentSession.switchTo(id)
        saveIndex()
        return id
    }

    /** Makes session [id] current and loads its messages. */
    fun switchTo(id: String) {
        if (id == currentId.value || sessions.none { it.id == id }) return
        currentId.value = id
        appContext?.let { setActiveSessionId(it, id) }
        loadMessages(id)
    }

    /**
     * Reads session [id]'s messages in the background ([DualModeAction] 1) and shows them if it is
     * still current and no later load was asked for.
     */
    fun loadMessages(id: String) {
        val generation = ++loadGeneration
        val context = appContext ?: return
        runInBackground("load $id") { DualModeAction(context, generation, id).invoke() }
    }

    /** Writes the current session's messages and refreshes its entry in the index. */
    @JvmStatic fun saveMessages() {
        val context = appContext ?: return
        val id = currentId.value.ifEmpty { return }
        val snapshot = messages.filter { !it.isStatus }
        val lines = snapshot.joinToString("") { ChatMessageCodec.messageToJson(it) + "\n" }
        val index = sessions.indexOfFirst { it.id == id }
        if (index >= 0) {
            val old = sessions[index]
            val title = if (old.title == "新对话" || old.title.isBlank()) HudThemeUtils.sessionTitleFrom(snapshot) else old.title
            sessions[index] = old.copy(title = title, updatedAt = System.currentTimeMillis(),
                preview = HudThemeUtils.latestMessagePreview(snapshot), messageCount = snapshot.size)
        }
        runInBackground("save $id") {
            val file = sessionFile(context, id)
            file.parentFile?.mkdirs()
            FileUtils.writeText(file, lines)
        }
        saveIndex()
    }

    /** Writes the session index. */
    @JvmStatic fun saveIndex() {
        val context = appContext ?: return
        val json = HudThemeUtils.sessionsToJson(sessions.toList())
        runInBackground("save index") { FileUtils.writeText(File(context.filesDir, "chat_sessions.json"), json) }
    }

    /** Writes the groups. */
    @JvmStatic fun saveGroups() {
        val context = appContext ?: return
        val json = groupsToJson(groups.toList())
        runInBackground("save groups") { FileUtils.writeText(File(context.filesDir, "chat_groups.json"), json) }
    }

    // ── messages ─────────────────────────────────────────────────────────────────────────────

    private fun now(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())

    /** Adds a message to the current session and saves it; returns it. */
    @JvmStatic fun addMessage(
        isUser: Boolean,
        content: String,
        isStatus: Boolean = false,
        turn: Int? = null,
        failed: Boolean = false,
        usage: MsgUsage? = null,
    ): ChatMessage {
        val message = ChatMessage(messageIdCounter.incrementAndGet(), isUser, content, now(), isStatus,
            usage = usage, turn = turn, failed = failed)
        onMain {
            ensureSession()
            messages.add(message)
            if (!isStatus) saveMessages()
        }
        return message
    }

    /** A message showing the image at [path] (a file path or URL) with [caption]. */
    @JvmStatic fun addImageMessage(isUser: Boolean, path: String, caption: String, turn: Int?) {
        val url = if (path.contains("://") || path.startsWith("data:")) path else "file://$path"
        val message = ChatMessage(messageIdCounter.incrementAndGet(), isUser, caption, now(), false, imageUrl = url, turn = turn)
        onMain {
            ensureSession()
            messages.add(message)
            saveMessages()
        }
    }

    /** A message carrying the file at [path] ([name], [chars] characters) with [caption]. */
    @JvmStatic fun addFileMessage(isUser: Boolean, path: String, name: String, chars: Int?, caption: String, turn: Int?) {
        val message = ChatMessage(messageIdCounter.incrementAndGet(), isUser, caption, now(), false, turn = turn,
            filePath = path, fileName = name, fileChars = chars)
        onMain {
            ensureSession()
            messages.add(message)
            saveMessages()
        }
    }

    /** Replaces message [updated] (same id) and saves. */
    @JvmStatic fun persistMessage(updated: ChatMessage) {
        onMain {
            val index = messages.indexOfFirst { it.id == updated.id }
            if (index >= 0) messages[index] = updated
            saveMessages()
        }
    }

    /** Deletes message [id] from the current session, and the agent's turns from its turn on. */
    @JvmStatic fun deleteMessage(id: Long) {
        onMain { HudEntryTask(id, 0).run() }
    }

    /** Whether [message] is the reply the running turn writes into. */
    @JvmStatic fun isStreaming(message: ChatMessage): Boolean = !message.isUser && message.id == activeMessageId

    /** Where the running reply is in [messages]; -1 when none. */
    @JvmStatic fun currentRunIndex(): Int = messages.indexOfFirst { it.id == activeMessageId }

    /** The status card of the running reply ([applyStep]). */
    @JvmStatic fun updateStatus(card: AgentStep) = applyStep(card)

    /** When the running reply started; 0 once none of its steps runs. */
    @JvmField @Volatile var runStartedAt = 0L

    /** The messages changed in place: they are saved. */
    @JvmStatic fun onMessagesChanged() = saveMessages()

    /** Marks message [id] as the one a retry is about to replace. */
    fun markPending(id: Long) {
        pendingId = id
    }

    /** Forgets the pending message when it is no longer in the list. */
    fun clearStalePending() {
        if (pendingId != 0L && messages.none { it.id == pendingId }) pendingId = 0L
    }

    /**
     * Clears the chat: a new empty session starts (the agent's context with it); the old one stays
     * in the session list. An empty current session is kept as it is.
     */
    fun clearMessages() {
        if (isBusy() || (messages.isEmpty() && currentId.value.isNotEmpty())) return
        createNewSession()
    }

    /** Appends streamed reply text [delta] to the running reply, on the main thread ([ConsoleLogTask] 0). */
    @JvmStatic fun appendDelta(delta: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) ConsoleLogTask(delta, 0).run() else mainHandler.post(ConsoleLogTask(delta, 0))
    }

    /** Puts [step] (a think, tool or plan card) on the running reply: replaces the card with its key, else adds it. */
    @JvmStatic fun applyStep(step: AgentStep) {
        onMain {
            val index = messages.indexOfFirst { it.id == activeMessageId }
            if (index >= 0) {
                messages[index] = mergeStep(messages[index], step)
            } else {
                val message = ChatMessage(messageIdCounter.incrementAndGet(), false, "", now(), false,
                    trace = listOf(step), turn = AgentSession.getCurrentTurn())
                activeMessageId = message.id
                messages.add(message)
            }
        }
    }

    /** [message] with [step] in its trace, replacing the step with the same key. */
    @JvmStatic fun mergeStep(message: ChatMessage, step: AgentStep): ChatMessage {
        val trace = message.trace
        val at = trace.indexOfFirst { it.key == step.key }
        return message.copy(trace = if (at >= 0) trace.toMutableList().also { it[at] = step } else trace + step)
    }

    /** The agent's turn when the running reply started: its usage is that of a later turn. */
    @JvmField @Volatile var replyTurn = 0

    /** The reply's whole text [full] in place of what streamed into [old]; a blank one keeps it. */
    @JvmStatic fun mergeContent(old: String, full: String): String = full.ifBlank { old }

    /** Message [index] (a reply) takes the whole text [full], and [usage] and [turn] where given; saved. */
    @JvmStatic fun updateAiMessageAt(full: String, usage: MsgUsage?, turn: Int?, index: Int) {
        val m = messages.getOrNull(index) ?: return
        messages[index] = m.copy(content = mergeContent(m.content, full), usage = usage ?: m.usage, turn = turn ?: m.turn)
        persistMessage(messages[index])
    }

    /**
     * Ends the running reply with [text] (the whole reply, with the turn's usage: [ChatContentUpdater]);
     * a failed one is marked so it offers Retry. Its cards stop running and the empty think card goes.
     */
    fun finishReply(text: String, usage: MsgUsage?, failed: Boolean) {
        onMain {
            appContext?.let { ChatContentUpdater(it, replyTurn).invoke(text) }
            val index = currentRunIndex().takeIf { it >= 0 } ?: messages.indexOfLast { !it.isUser && !it.isStatus }
            if (index >= 0) {
                val running = messages[index]
                messages[index] = running.copy(
                    usage = running.usage ?: usage, failed = failed,
                    trace = running.trace.filter { it.key != THINKING_KEY || it.fullText.isNotBlank() }
                        .map { if (it.state == TaskStatus.RUNNING) it.copyWith(state = if (failed) TaskStatus.FAILED else TaskStatus.OK) else it },
                )
            }
            activeMessageId = 0L
            saveMessages()
        }
    }

    /**
     * Starts a reply with a think card showing [thinking] while the model works ([ConsoleLogTask] 1).
     * A retried reply ([pendingId]) is emptied and written again in its place.
     */
    fun startReply(thinking: String) {
        runStartedAt = System.currentTimeMillis()
        replyTurn = AgentSession.getCurrentTurn()
        onMain {
            activeMessageId = 0L
            val retried = messages.indexOfFirst { it.id == pendingId && !it.isUser }
            if (retried >= 0) {
                messages[retried] = messages[retried].copy(content = "", trace = emptyList(), failed = false, usage = null)
                activeMessageId = pendingId
            }
            pendingId = 0L
            ConsoleLogTask(thinking, 1).run()
        }
    }

    // ── sessions ─────────────────────────────────────────────────────────────────────────────

    fun titleOf(id: String): String = sessions.firstOrNull { it.id == id }?.title.orEmpty()

    fun renameSession(id: String, title: String) {
        val index = sessions.indexOfFirst { it.id == id }
        if (index < 0) return
        sessions[index] = sessions[index].copy(title = title.trim().ifBlank { "新对话" })
        saveIndex()
    }

    fun togglePinned(id: String) {
        val index = sessions.indexOfFirst { it.id == id }
        if (index < 0) return
        sessions[index] = sessions[index].copy(pinned = !sessions[index].pinned)
        saveIndex()
    }

    /** Sets session [id]'s own system prompt. */
    fun setSessionPrompt(id: String, prompt: String) {
        val index = sessions.indexOfFirst { it.id == id }
        if (index < 0) return
        sessions[index] = sessions[index].copy(systemPrompt = prompt.trim())
        saveIndex()
    }

    /**
     * Closes (deletes) session [id] with its messages, agent log and unused attachments; closing
     * the current one opens the newest other session, or a new one ([SwitchAction] 22).
     */
    fun closeSession(id: String) {
        val session = sessions.firstOrNull { it.id == id } ?: return
        SwitchAction(22, session, mutableStateOf<ChatSessionMeta?>(session)).invoke()
    }

    /** Moves session [id] into group [groupId] (null or blank: no group). */
    fun moveSessionToGroup(id: String, groupId: String?): Boolean {
        val index = sessions.indexOfFirst { it.id == id }
        if (index < 0) return false
        val target = groupId?.takeIf { g -> groups.any { it.id == g } }.orEmpty()
        sessions[index] = sessions[index].copy(groupId = target)
        saveIndex()
        return true
    }

    /** A group name not yet taken: [name] (or "新分组"), with a number added when needed. */
    fun resolveGroupName(name: String, excludeId: String?): String {
        val base = name.trim().ifBlank { "新分组" }
        val taken = groups.filter { it.id != excludeId }.map { it.name }.toSet()
        if (base !in taken) return base
        var n = 2
        while ("$base $n" in taken) n++
        return "$base $n"
    }

    /** Adds a group named [name] (made unique) with its [systemPrompt] and what it switches off. */
    fun createGroup(name: String, systemPrompt: String, disabledTools: Set<String>, disabledMcpServers: Set<String>, disabledSkills: Set<String>): ChatGroupMeta {
        val group = ChatGroupMeta("g" + UUID.randomUUID().toString().replace("-", "").take(10), resolveGroupName(name, null),
            System.currentTimeMillis(), systemPrompt.trim(), disabledTools, disabledMcpServers, disabledSkills)
        groups.add(group)
        saveGroups()
        return group
    }

    fun updateGroup(id: String, name: String, systemPrompt: String, disabledTools: Set<String>, disabledMcpServers: Set<String>, disabledSkills: Set<String>) {
        val index = groups.indexOfFirst { it.id == id }
        if (index < 0) return
        groups[index] = groups[index].copy(name = resolveGroupName(name, id), systemPrompt = systemPrompt.trim(),
            disabledTools = disabledTools, disabledMcpServers = disabledMcpServers, disabledSkills = disabledSkills)
        saveGroups()
    }

    /** Deletes group [id]; its sessions become ungrouped. */
    fun deleteGroup(id: String) {
        val index = groups.indexOfFirst { it.id == id }
        if (index < 0) return
        groups.removeAt(index)
        for (i in sessions.indices) {
            if (sessions[i].groupId == id) sessions[i] = sessions[i].copy(groupId = "")
        }
        saveGroups()
        saveIndex()
    }

    /** Shares session [session] as Markdown (its agent log). */
    fun share(context: Context, session: ChatSessionMeta) {
        runInBackground("share ${session.id}") {
            val text = AgentSession.exportSessionMarkdown(context, session.id, session.title)
            mainHandler.post {
                val intent = android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(android.content.Intent.EXTRA_SUBJECT, session.title)
                    .putExtra(android.content.Intent.EXTRA_TEXT, text)
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(android.content.Intent.createChooser(intent, session.title).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}

/** The groups as `chat_groups.json` holds them. */
fun groupsToJson(groups: List<ChatGroupMeta>): String = JSONArray().apply {
    for (g in groups) put(JSONObject().put("id", g.id).put("name", g.name).put("createdAt", g.createdAt)
        .put("systemPrompt", g.systemPrompt).put("disabledTools", JSONArray(g.disabledTools.toList()))
        .put("disabledMcpServers", JSONArray(g.disabledMcpServers.toList())).put("disabledSkills", JSONArray(g.disabledSkills.toList())))
}.toString()

/** Reads `chat_groups.json`; null when the text is not a group list. Blank text is no groups. */
fun parseChatGroups(text: String): List<ChatGroupMeta>? {
    if (text.isBlank()) return emptyList()
    val array = runCatching { JSONArray(text) }.getOrNull() ?: return null
    fun JSONObject.set(key: String): Set<String> = optJSONArray(key)?.let { a -> (0 until a.length()).map { a.optString(it) }.filter { it.isNotBlank() }.toSet() } ?: emptySet()
    return (0 until array.length()).mapNotNull { i ->
        val o = array.optJSONObject(i) ?: return@mapNotNull null
        val id = o.optString("id").ifBlank { return@mapNotNull null }
        ChatGroupMeta(id, o.optString("name"), o.optLong("createdAt"), o.optString("systemPrompt"),
            o.set("disabledTools"), o.set("disabledMcpServers"), o.set("disabledSkills"))
    }
}

/** The status card of the running reply: its think card showing [text], running. */
fun AgentToolkit.Companion.statusCard(text: String): AgentStep = AgentStep("think", StepKind.THINKING, text, state = TaskStatus.RUNNING)
