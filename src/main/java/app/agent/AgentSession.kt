/*
 * Keeps one chat session's event log bound at a time and routes every agent operation through it.
 * A call to bindSession, or its alias switchTo, records a session id and its HistoryStore in
 * binding. When the store cannot be opened yet, activeSession opens it on first use. Turns start
 * with beginTurn, which appends a TurnStart. Compaction runs from adjustCompactionForWindow,
 * compactNow and the startup warmup thread. dropFromTurn hides events by appending a VisibilityCut
 * and deletes nothing. snapshotStatus and buildTimeline read the current store.
 * exportSessionMarkdown reads any session's log file directly, so it does not depend on the
 * binding.
 */
package app.agent

import agent.timeline.AssistantAttempt
import agent.timeline.AssistantMessage
import agent.timeline.CompactionEnd
import agent.timeline.CompactionStart
import agent.timeline.CompactionSummary
import agent.timeline.ContextInject
import agent.timeline.HistoryLog
import agent.timeline.HistoryStore
import agent.timeline.HistoryView
import agent.timeline.IntentSource
import agent.timeline.MessageSource
import agent.timeline.NodeKind
import agent.timeline.Reflect
import agent.timeline.SessionEntry
import agent.timeline.SideEffectIntent
import agent.timeline.TimelineCategory
import agent.timeline.TimelineItem
import agent.timeline.TimelineUtils
import agent.timeline.ToolCall
import agent.timeline.ToolResult
import agent.timeline.TurnEnd
import agent.timeline.TurnRecorder
import agent.timeline.TurnStart
import agent.timeline.UserMessage
import agent.timeline.VisibilityCut
import app.digest.DigestRefiner
import app.model.ModelCapabilities
import app.session.sessionFile
import app.network.CompactionPolicy
import app.store.CompactionConfig
import app.store.CompactionOutcome
import app.store.CompactionTrigger
import app.store.TokenEstimator
import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The agent's session: the bound session's log ([binding]), its turns, compaction, status and
 * trace. The app sets [appContext] and binds the current chat session at start.
 */
object AgentSession {
/**
 * Must be set before bindSession can open a store; until then bindings only record the id and
 * activeSession returns null. Volatile so the warmup thread and callers on other threads see the
 * same value.
 */
@Volatile
@JvmField
var appContext: Context? = null

/** Refines the digest after a compaction; set at start where an LLM digest is available. */
@Volatile
var digestRefiner: DigestRefiner? = null

/** The current session id and its store; switching sessions replaces [binding]. */
@Volatile
var binding: SessionBinding = SessionBinding("", null)

/**
 * Upper bound on the files returned by listSessionFiles; bindSession deletes the oldest extras,
 * never the file named after the session being bound.
 */
private const val MAX_SESSIONS = 50

/**
 * 按模型上下文窗口（[ModelCapabilities]）调整压缩阈值；窗口未知时用默认策略。
 */
fun adjustCompactionForWindow(caps: ModelCapabilities) {
    val store = activeSession() ?: return
    val window = caps.contextWindow
    val newPolicy = if (window > 0) {
        // token 上限取窗口的 30%；低于 8000 时按小窗口给消息数和摘要长度，高于 8000 时按大窗口给
        val maxTokens = ((window * 0.3).toInt()).coerceIn(380, 38000)
        when {
            maxTokens < 8000 -> CompactionConfig(
                maxTokens = maxTokens,
                digestMaxChars = (maxTokens / 4).coerceIn(120, 800),
            )
            maxTokens != 8000 -> CompactionConfig(
                maxMessages = (maxTokens / 320).coerceIn(25, 120),
                maxTokens = maxTokens,
                digestMaxChars = (maxTokens / 10).coerceIn(800, 6000),
            )
            else -> CompactionConfig.DEFAULT
        }
    } else CompactionConfig.DEFAULT
    // Skips rebuilding the policy and recompacting when the derived config equals the current one,
    // so repeated calls with the same model are cheap.
    if (newPolicy == store.compactionPolicy.config) return
    // The new policy is built over the same store log, replacing the old policy object entirely.
    store.compactionPolicy = CompactionPolicy(newPolicy, store.log)
    // Compacts right away, so a smaller window takes effect before the next turn rather than
    // waiting for a later trigger.
    store.compact(CompactionTrigger.PRESSURE, false)
    Log.i("AgentSession",
        "compaction policy adjusted by model window: ctx=${caps.contextWindow} " +
            "(src=${caps.source}) -> maxTokens=${newPolicy.maxTokens} " +
            "maxMessages=${newPolicy.maxMessages} digestMax=${newPolicy.digestMaxChars}")
}

/**
 * 开一个回合：写 [TurnStart] 落账，返回本回合的 [TurnRecorder]。
 */
fun beginTurn(source: MessageSource): TurnRecorder? {
    // Null when no session is bound or openable; callers get no recorder and nothing is logged for
    // the turn.
    val store = activeSession() ?: return null
    // The next turn number is one past the highest turn in the current view, for example a view
    // ending at turn 3 starts turn 4.
    val turn = store.currentView().lastTurn() + 1
    store.append(TurnStart(turn = turn, source = source))
    // The recorder is tied to this store and turn, so it keeps writing here even if the binding
    // switches mid-turn.
    return TurnRecorder(store, turn, source)
}

/**
 * Point the engine at [sessionId] (opening its log). Idempotent for the same id once a store is
 * bound. Blank id clears the binding; binding before [appContext] is set defers opening the store.
 */
fun bindSession(sessionId: String) {
    // Only short-circuits when a store is already open; a deferred binding for the same id falls
    // through and retries opening.
    if (sessionId == binding.sessionId && binding.store != null) return
    val ctx = appContext
    // The blank check comes before the context check, so clearing works even before init.
    if (sessionId.isBlank()) { binding = SessionBinding("", null); return }
    if (ctx == null) {
        binding = SessionBinding(sessionId, null)
        Log.w("AgentSession", "bindSession($sessionId) before init: deferred")
        return
    }
    // Binding is replaced before pruning, and pruning filters by this id, so the active log is
    // never a deletion candidate.
    binding = SessionBinding(sessionId, openSessionStore(ctx, sessionId))
    // 会话日志超过上限时，删掉最旧的多余日志（不含当前会话）
    runCatching {
        val all = listSessionFiles(ctx)
        // Example: with 53 files, the three least recently modified files other than the current
        // one are deleted; with 50 or fewer nothing happens.
        if (all.size <= MAX_SESSIONS) return@runCatching
        all.asSequence()
            .filter { it.nameWithoutExtension != sessionId }
            .sortedBy { it.lastModified() }
            .take(all.size - MAX_SESSIONS)
            .forEach { file ->
                file.runCatching { delete() }
                    .onSuccess { deleted ->
                        if (deleted) Log.i("AgentSession", "session cap: pruned old log ${file.name}")
                    }
                    .onFailure { Log.w("AgentSession", "session cap: prune failed: ${file.name}", it) }
            }
    }.onFailure { Log.w("AgentSession", "pruneSessionCap failed: ${it.message}") }
    // 后台预热当前会话
    binding.store?.let { st ->
        Thread({
            // Runs on its own thread with the store captured in st, so a later switch does not
            // redirect it; it loads the entries and runs a STARTUP compaction, and failures are
            // only logged.
            runCatching {
                st.snapshotEntries().also { st.compact(CompactionTrigger.STARTUP, false) }
            }.onFailure {
                Log.w("AgentSession", "warmup failed: ${it.message}")
            }
        }, "session-warmup").start()
    }
    Log.i("AgentSession", "bind session=$sessionId")
}

/** Switches the agent to chat session [sessionId]: its log becomes the one turns are written to. */
fun switchTo(sessionId: String) = bindSession(sessionId)

/** Run a compaction on the active session now; null when there is no session or nothing was compacted. */
@JvmStatic
fun compactNow(trigger: CompactionTrigger): CompactionOutcome? {
    // Returns null both when there is no session and when compact yields null; the non-null
    // outcome is logged and returned as is.
    val store = activeSession()
    val res = store?.compact(trigger, true) ?: return null
    Log.i("AgentSession", "compactNow: $res")
    return res
}

/** Snapshot of the active session's context usage and compaction policy. */
fun snapshotStatus(context: Context): ContextUsage {
    // Every field falls back when no session is bound: DEFAULT policy, no kept messages, no turn
    // or session totals.
    val store = activeSession()
    val policy = store?.compactionPolicy?.config ?: CompactionConfig.DEFAULT
    val kept = store?.currentView()?.keptMessages() ?: emptyList()
    // The latest turn is chosen by turn number, not by log order.
    val lastTurnRaw = store?.currentView()?.turnStats()?.maxByOrNull { it.turn }
    // Only turns that report promptTokens are counted, and a missing completion count adds 0.
    // Example: prompts 100, null, 200 with completions 10, 5, null give totals 300/10 over 2
    // turns.
    val sessionRaw = store?.currentView()?.turnStats()?.let { turns ->
        var i = 0; var o = 0; var n = 0
        for (t in turns) {
            val ti = t.promptTokens
            if (ti != null) { i += ti; o += t.completionTokens ?: 0; n++ }
        }
        // Null rather than zero totals when no turn has token data, so the UI can tell "unknown"
        // from "none".
        if (n == 0) null else SessionTotals(i, o, n)
    }
    // The estimate covers only the messages the view keeps, not shadowed or cut ones.
    val estTokens = kept.sumOf { TokenEstimator.estimate(it.content) }
    val compressed = store?.currentView()?.digest != null
    val enabled = isSessionMemoryEnabled(context)
    val budget = policy.maxTokens
    // Flags budgets other than 8000, the value at which adjustCompactionForWindow falls back to
    // DEFAULT.
    val windowDriven = budget != 8000
    return ContextUsage(
        kept = kept.size, max = policy.maxMessages,
        estTokens = estTokens, tokenBudget = budget,
        compressed = compressed, memoryEnabled = enabled, windowDriven = windowDriven,
        lastTurn = when {
            lastTurnRaw != null -> TurnSnapshot(
                turn = lastTurnRaw.turn, inputTokens = lastTurnRaw.promptTokens,
                outputTokens = lastTurnRaw.completionTokens, promptCacheHitTokens = lastTurnRaw.promptCacheHitTokens,
                outputChars = lastTurnRaw.replyChars, modelCalls = lastTurnRaw.modelCalls,
                elapsedMs = lastTurnRaw.elapsedMs,
            )
            else -> null
        },
        session = when {
            sessionRaw != null -> sessionRaw
            else -> null
        },
    )
}

/**
 * 当前视图中最新的轮次号；无会话或出错时返回 0。
 */
@JvmStatic
fun getCurrentTurn(): Int {
    // Any exception while building the view is swallowed and reported as turn 0.
    return runCatching {
        activeSession()?.currentView()?.lastTurn() ?: 0
    }.getOrDefault(0)
}

/**
 * 从第 [turn] 轮起作废该轮及之后的所有事件：写一条 [VisibilityCut]，原记录不删。
 * 无轮次归属的事件按 0 计，不受影响。
 */
fun dropFromTurn(turn: Int) {
    val store = activeSession()
    // Turns of 0 or less are rejected, because events without a turn count as 0 and would all be
    // cut.
    val dropped = if (store == null || turn <= 0) false else store.snapshotEntries().let { entries ->
        if (entries.isEmpty() || entries.none { (it.event.turn ?: 0) >= turn }) return@let false
        // Example: dropFromTurn(3) on turns 1 to 5 collects the seq of every entry in turns 3, 4
        // and 5; entries with no turn stay visible.
        val toDrop = store.snapshotEntries().filter { (it.event.turn ?: 0) >= turn }
        val ids = toDrop.map { it.seq }
        if (ids.isNotEmpty()) {
            store.append(VisibilityCut(seqs = ids, reason = "drop_from_turn"))
        }
        true
    }
    Log.i("AgentSession", "dropFromTurn($turn) -> $dropped")
}

/** 是否启用会话记忆，默认开。 */
fun isSessionMemoryEnabled(context: Context): Boolean =
    context.getSharedPreferences("agent_session_prefs", Context.MODE_PRIVATE)
        .getBoolean("session_memory_enabled", true)

/**
 * 把一个会话的记录渲染成可审阅的 Markdown 文档：按轮分组列出上下文注入、消息、工具调用与返回、
 * 失败尝试和轮结束，再列出无轮次归属的事件和未收到结果的工具调用。
 *
 * 纯同步，调用方负责在 IO 线程跑。
 */
fun exportSessionMarkdown(context: Context, sessionId: String, title: String): String {
    // Works from the file on disk rather than the bound store, so any session id can be exported.
    val now = System.currentTimeMillis()
    val records = readSessionRecords(context, sessionId)
    val view = TimelineUtils.buildView(records)
    val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val sb = StringBuilder()
    sb.append("# ").append(title.ifBlank { "对话记录" }).append("\n\n")
    // 头部概览：轮数 / 工具调用 / 事件数，以及压缩、作废统计
    val turnCount = view.nodes.filter { it.kind == NodeKind.LIFECYCLE && it.turn != null }
        .mapNotNull { it.turn }.toSet().size
    val toolCalls = view.nodes.count { it.kind == NodeKind.TOOL_CALL }
    sb.append("> 导出时间 ").append(df.format(Date(now)))
        .append(" · 共 ").append(turnCount).append(" 轮 · ")
        .append(toolCalls).append(" 次工具调用 · ")
        .append(records.size).append(" 条事件\n")
    // shadowedCount and cutCount come from the view built over all records, including hidden ones.
    val shadowed = view.shadowedCount
    if (shadowed > 0) sb.append("> 其中 ").append(shadowed)
        .append(" 条已被压缩摘要覆盖（模型看不到，但记录仍在）\n")
    val cut = view.cutCount
    if (cut > 0) sb.append("> 其中 ").append(cut).append(" 条已作废（不计入上下文）\n")
    sb.append('\n')

    // 按 turn 分组正文节点
    val body = view.nodes.filter { it.turn != null }.groupBy { it.turn!! }
    // Sorted by turn number, so output order does not depend on map iteration order.
    for ((turn, nodes) in body.toSortedMap()) {
        // The start time is found by matching the title text the view generates; if no node
        // matches, the heading has no time.
        val ts = nodes.firstOrNull { it.kind == NodeKind.LIFECYCLE && it.title.startsWith("第 $turn 轮开始") }
        sb.append("## 第 ").append(turn).append(" 轮")
        if (ts != null) sb.append("　").append(df.format(Date(ts.ts)))
        sb.append("\n\n")
        // ① 上下文注入
        for (n in nodes) if (n.kind == NodeKind.CONTEXT) {
            sb.append("<details><summary>").append(n.title).append("</summary>\n\n")
                .append("```\n").append(n.detail.trim()).append("\n```\n\n</details>\n\n")
        }
        // ② 用户 / 助手消息
        for (n in nodes) if (n.kind == NodeKind.USER || n.kind == NodeKind.ASSISTANT) {
            sb.append("**").append(if (n.kind == NodeKind.USER) "你" else "小澄").append("**：")
                .append(n.detail.trim()).append("\n\n")
        }
        // ③ 工具调用参数 → 结果（时间序）
        for (n in nodes) if (n.kind == NodeKind.TOOL_CALL || n.kind == NodeKind.TOOL_RESULT) {
            val raw = n.detail
            val tname = n.title
            if (n.kind == NodeKind.TOOL_CALL) {
                // The title prefix is stripped to get the bare tool name; blank arguments are
                // shown as {}.
                sb.append("调用 `").append(tname.removePrefix("调用 "))
                    .append("`：\n\n```json\n").append(raw.trim().ifBlank { "{}" })
                    .append("\n```\n\n")
            } else {
                // Truncation is detected from the node title, not from a flag on the event.
                sb.append("返回").append(if (tname.contains("已截断")) "（已截断）" else "").append("：\n\n")
                    .append("```\n").append(raw.trim()).append("\n```\n\n")
            }
        }
        // ④ 失败尝试 + 轮结束
        for (n in nodes) if (n.kind == NodeKind.ATTEMPT) {
            // Failure details are clipped to 200 characters so one bad attempt cannot swamp the
            // export.
            sb.append("> ⚠️ ").append(n.title).append(
                if (n.detail.isBlank()) "" else "：" + TimelineUtils.clip(200, n.detail)
            ).append('\n')
        }
        // Turn-end lines are matched by title text and clipped to 120 characters.
        for (n in nodes) if (n.kind == NodeKind.LIFECYCLE && n.title.contains("轮结束")) {
            sb.append("> ").append(n.title).append(
                if (n.detail.isBlank()) "" else "　" + TimelineUtils.clip(120, n.detail)
            ).append('\n')
        }
        sb.append('\n')
    }

    // 无轮次归属的事件单独成段
    val lifecycle = view.nodes.filter { it.turn == null }
    if (lifecycle.isNotEmpty()) {
        sb.append("## 历史裁剪与维护\n\n")
        for (n in lifecycle) {
            // A detail of "0" is treated as empty, like a blank one.
            sb.append("- [").append(n.seq).append("] ").append(n.title).append(
                if (n.detail.isBlank() || n.detail == "0") "" else "：" + TimelineUtils.clip(160, n.detail)
            ).append('\n')
        }
        sb.append('\n')
    }
    // 请求发出但没拿到结果的工具调用
    val orphans = view.unresolvedToolCalls()
    if (orphans.isNotEmpty()) {
        sb.append("## ⚠️ 未收到结果的工具调用\n\n")
        for (n in orphans) sb.append("- [").append(n.seq).append("] ").append(n.title).append('\n')
        sb.append('\n')
    }
    // Trailing whitespace from the last section is collapsed to exactly one newline.
    return sb.toString().trimEnd() + "\n"
}

/**
 * Each call builds a fresh store over the session file; the refiner is read now, so setting
 * digestRefiner later does not reach stores that are already open.
 */
fun openSessionStore(context: Context, sessionId: String): HistoryStore {
    val file = sessionFile(context.filesDir, sessionId)
    val log = HistoryLog(file)
    // The store's log lines are forwarded to logcat under this tag.
    val sink: (String) -> Unit = { line -> Log.i("AgentSession", line) }
    val fn = digestRefiner
    return HistoryStore(log, sink, fn)
}

fun readSessionRecords(context: Context, sessionId: String): List<SessionEntry> {
    // Blank ids yield no records without touching the filesystem.
    if (sessionId.isBlank()) return emptyList()
    return try {
        val file = sessionFile(context.filesDir, sessionId)
        HistoryLog.parse(HistoryLog(file).readLines())
    } catch (e: Throwable) {
        Log.w("AgentSession", "read session records failed: $sessionId", e)
        emptyList()
    }
}

/**
 * A missing directory makes listFiles return null, which becomes an empty list; subdirectories are
 * ignored.
 */
fun listSessionFiles(context: Context): List<File> =
    File(context.filesDir, "agent_sessions")
        .listFiles { file -> file.isFile }?.toList().orEmpty()

/**
 * Returns the bound session's store, opening it if the binding was made before the store existed.
 */
@JvmStatic
fun activeSession(): HistoryStore? {
    // The fast path returns the already opened store.
    binding.store?.let { return it }
    val ctx = appContext ?: return null
    val targetId = binding.sessionId
    if (targetId.isBlank()) return null
    // Lazy path for bindings made before appContext existed.
    val store = openSessionStore(ctx, targetId)
    // Race: bind 在另一个线程切到了别的 id —— 不要污染 binding
    if (binding.sessionId == targetId) binding = SessionBinding(targetId, store)
    // If the binding moved to another id meanwhile, the caller still gets this store for the id it
    // saw, but it is not cached.
    return store
}

@JvmStatic
fun buildTimeline(): List<TimelineItem> {
    // An unbound session or an empty log yields an empty timeline.
    val store = activeSession() ?: return emptyList()
    // 事件列表只取一次，回合统计与逐条行都基于同一份快照。
    val all = store.snapshotEntries()
    if (all.isEmpty()) return emptyList()
    val graph = HistoryView(all)
    // Stats are keyed by turn; events with no turn look up -1 and get none.
    val stats = graph.turnStats().associateBy { it.turn }
    // 只取最近 300 条事件；seq 仍是原日志中的序号。
    val src = if (all.size > 300) all.subList(all.size - 300, all.size) else all
    return src.map { e ->
        val st = stats[e.event.turn ?: -1]
        // Every event type maps to one item, and compaction and cut items carry a null turn.
        // Reflect triggers with known codes get a readable label; unknown codes are shown raw.
        val item = when (val ev = e.event) {
            is TurnStart -> TimelineItem(
                e.seq, ev.turn, e.timestamp, TimelineCategory.LIFECYCLE,
                "开始（${ev.source.label}）",
            )
            is UserMessage -> TimelineItem(
                e.seq, ev.turn, e.timestamp, TimelineCategory.MESSAGE,
                "你：" + TimelineUtils.clip(40, ev.text),
                detail = ev.text,
            )
            is AssistantMessage -> TimelineItem(
                e.seq, ev.turn, e.timestamp, TimelineCategory.MESSAGE,
                "小澄：" + TimelineUtils.clip(40, ev.text) +
                    (if (ev.partial) "（半截）" else ""),
                detail = ev.text,
            )
            is ToolCall -> TimelineItem(
                e.seq, ev.turn, e.timestamp, TimelineCategory.TOOL,
                "调用 ${ev.name}",
                detail = ev.args.takeUnless { it.isBlank() || it == "{}" },
            )
            is ToolResult -> TimelineItem(
                e.seq, ev.turn, e.timestamp, TimelineCategory.TOOL,
                "返回 ${ev.name}" + (if (ev.truncated) "（原文已截断）" else ""),
                detail = ev.content,
            )
            is ContextInject -> TimelineItem(
                e.seq, ev.turn, e.timestamp, TimelineCategory.INJECT,
                "注入 ${ev.origin}（${ev.content.length} 字" +
                    (if (ev.truncated) "，已截断" else "") + "）",
                detail = ev.content,
            )
            is AssistantAttempt -> TimelineItem(
                e.seq, ev.turn, e.timestamp, TimelineCategory.LIFECYCLE,
                "第 ${ev.turn} 轮有一次失败尝试（${ev.outcome.label}）",
                detail = ev.detail,
            )
            is TurnEnd -> TimelineItem(
                e.seq, ev.turn, e.timestamp, TimelineCategory.LIFECYCLE,
                "结束（${ev.reason.label}）",
                detail = buildList {
                    // Each TurnEnd detail line is added only when its source value exists; a
                    // missing token count shows "?", and elapsed time is shown in seconds, for
                    // example 12340 ms becomes 12.3. The detail is null when no line was added.
                    ev.detail?.let { if (it.isNotBlank()) add("原因：$it") }
                    st?.modelCalls?.let { add("模型调用 $it 次") }
                    if (ev.promptTokens != null || ev.completionTokens != null) {
                        add("输入 ${ev.promptTokens ?: "?"} / 输出 ${ev.completionTokens ?: "?"} token")
                    }
                    st?.elapsedMs?.let { add("耗时 %.1f 秒".format(it / 1000.0)) }
                }.takeIf { it.isNotEmpty() }?.joinToString("\n"),
            )
            is CompactionStart -> TimelineItem(
                e.seq, null, e.timestamp, TimelineCategory.COMPACTION,
                "压缩开始（${ev.trigger}）",
            )
            is CompactionSummary -> TimelineItem(
                e.seq, null, e.timestamp, TimelineCategory.COMPACTION,
                "压缩：把 ${ev.shadowedSeqs.size} 条早期事件折进摘要",
                detail = ev.text,
            )
            is CompactionEnd -> TimelineItem(
                e.seq, null, e.timestamp, TimelineCategory.COMPACTION,
                "压缩结束" + (if (ev.error != null) "（失败）" else ""),
                detail = ev.error,
            )
            is VisibilityCut -> TimelineItem(
                e.seq, null, e.timestamp, TimelineCategory.CUT,
                "作废 ${ev.seqs.size} 条（${ev.reason}）—— 不再进模型上下文，原文仍在",
            )
            is SideEffectIntent -> TimelineItem(
                e.seq, ev.turn, e.timestamp, TimelineCategory.TOOL,
                "已授权 ${ev.name}（${when (ev.source) {
                    IntentSource.USER_TAP -> "用户已点头"
                    IntentSource.STATIC_RULE -> "静态规则放行"
                    IntentSource.JUDGE_ALLOW -> "模型判官放行"
                    IntentSource.DENIED -> "已拒绝"
                }}）",
                detail = buildString {
                    // The summary and stage evidence are separated by a newline only when both are
                    // present; an all-blank result becomes null.
                    ev.summary?.takeIf { it.isNotBlank() }?.let { append(it) }
                    if (ev.stageEvidence.isNotEmpty()) {
                        if (isNotEmpty()) append('\n')
                        append("分阶段判定：").append(ev.stageEvidence.joinToString(" / "))
                    }
                }.takeIf { it.isNotBlank() },
            )
            is Reflect -> TimelineItem(
                e.seq, ev.turn, e.timestamp, TimelineCategory.LIFECYCLE,
                "自我纠偏（${when (ev.trigger) {
                    "marker_leak" -> "未产出（只剩内部标记）"
                    "repeated_call" -> "原地打转（同一调用反复）"
                    "intent_action_mismatch" -> "要改却没动手"
                    "unverified_assumption" -> "假设未验证"
                    else -> ev.trigger
                }}）",
                detail = "${ev.detail}\n→ ${ev.action}",
            )
        }
        // 详情超过 4000 字时截断
        val detail = item.detail
        // Details longer than 4000 characters are cut to 4000 plus a marker on a copy, so the
        // entry's content is not modified.
        if (detail != null && detail.length > 4000) {
            item.copy(detail = detail.take(4000) + "…（已截断）")
        } else item
    }
}
}
