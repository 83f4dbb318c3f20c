package agent.timeline

import app.digest.DigestRefiner
import app.network.CompactionPolicy
import app.store.CompactionConfig
import app.store.CompactionKind
import app.store.CompactionOutcome
import app.store.CompactionTrigger
import app.store.TokenEstimator

/**
 * Append-only store of [SessionEntry]; entries are loaded from [engine] on first use, and turns
 * left dangling by a dead process are repaired then. Only [VisibilityCut] events change what the
 * model can see.
 *
 * [append] and the reads ([snapshotEntries]/[currentView]) run under [lock].
 *
 * @param digester optional LLM used to refine the persistent digest after a compaction.
 */
class HistoryStore(private val engine: HistoryLog, val log: (String) -> Unit, private val digester: DigestRefiner?) {
    /**
     * Volatile because [compact] reads the policy without holding [lock]; each trimming pass
     * copies it into a local first.
     */
    @Volatile
    var compactionPolicy = CompactionPolicy(CompactionConfig.DEFAULT, log)

    private val entries = ArrayList<SessionEntry>()
    private val lock = Any()
    private var loaded = false
    /** Cached projection of [entries]; nulled by every mutating [append]. */
    private var snapshot: HistoryView? = null
    /**
     * Returns a copy, so callers can iterate after the lock is released.
     */
    fun snapshotEntries(): List<SessionEntry> = synchronized(lock) { ensureLoaded(); entries.toList() }

    fun append(event: HistoryEvent): SessionEntry =
        synchronized(lock) {
            ensureLoaded()
            // The engine writes the event first. If that throws, neither [entries] nor the cached
            // view changes.
            val s = engine.write(event)
            entries += s
            // Keeps only the newest [maxEntries]. At 2,001 entries, subList(0, 1) is cleared and
            // the oldest one is dropped.
            if (entries.size > maxEntries) entries.subList(0, entries.size - maxEntries).clear()
            snapshot = null
            s
        }

    /**
     * Trims the projected history: with [aggressive], until the user-turn count is within the
     * limit; otherwise until the message and size budgets are met. Records the compaction, checks
     * the reprojection and the turn balance, and, when entries were shadowed and the trigger is not
     * an overflow, refines the persistent digest with [digester].
     */
    fun compact(trigger: CompactionTrigger, aggressive: Boolean): CompactionOutcome? {
        val proj = currentView()
        val view = proj.messages()
        // Zero or one message leaves nothing to trim.
        if (view.size <= 1) return null
        // trimHistory works on this copy. [view] keeps the pre-trim messages for the digest step
        // below.
        val msgs = ArrayList(view)
        val outcome: CompactionOutcome?
        if (aggressive) {
            // Emergency: trim until the user-turn count is within the limit or nothing more can go (at most 64 passes).
            val policy = compactionPolicy
            val msBefore = msgs.size; val chBefore = CompactionPolicy.totalContentLength(msgs)
            var totalTruncated = 0; var totalDropped = 0; var iters = 0
            while (msgs.count { it.role == "user" } > policy.config.maxUserTurns && iters < 64) {
                iters++; val step = policy.trimHistory(msgs)
                when (step.kind) { CompactionKind.TRUNCATED -> totalTruncated++; CompactionKind.DROPPED -> totalDropped++; CompactionKind.NONE -> break }
            }
            outcome = if (totalTruncated > 0 || totalDropped > 0)
                CompactionOutcome(trigger, totalTruncated, totalDropped, CompactionPolicy.lastSystemIndex(msgs), msBefore, msgs.size, chBefore, CompactionPolicy.totalContentLength(msgs))
            else null
        } else {
            val policy = compactionPolicy
            val msBefore = msgs.size; val chBefore = CompactionPolicy.totalContentLength(msgs)
            // Count total tokens for budget target check
            var totalTokens = msgs.sumOf { TokenEstimator.estimate(it.content) }
            var totalTruncated = 0; var totalDropped = 0
            while (msgs.size > policy.config.maxMessages || totalTokens > policy.config.maxTokens) {
                // Trimming stops at two messages even when the budgets are still exceeded.
                if (msgs.size <= 2) break // too few messages left to trim
                val step = policy.trimHistory(msgs)
                totalTokens += step.tokenDelta // track token change
                when (step.kind) {
                    CompactionKind.TRUNCATED -> totalTruncated++
                    CompactionKind.DROPPED -> totalDropped++
                    CompactionKind.NONE -> break
                }
            }
            outcome = if (totalTruncated > 0 || totalDropped > 0)
                CompactionOutcome(trigger, totalTruncated, totalDropped, CompactionPolicy.lastSystemIndex(msgs), msBefore, msgs.size, chBefore, CompactionPolicy.totalContentLength(msgs))
            else null
        }

        // Nothing was trimmed, so no compaction events are appended and no digest is refined.
        if (outcome == null) return null

        // Record: shadow older entries (those beyond the surviving view size)
        val keptEntries = proj.entries
        val firstSys = msgs.firstOrNull { it.role == "system" }?.content
        // Each surviving message other than the first system message is counted as one kept entry.
        // With 10 entries and 5 trimmed messages including a system one, kept is 4, so the oldest
        // 6 entries are shadowed.
        val kept = msgs.size - (if (firstSys != null) 1 else 0)
        // Never negative, even when more messages survive than there are entries.
        val shadowCount = (keptEntries.size - kept).coerceAtLeast(0)
        val shadowedIds = keptEntries.take(shadowCount).map { it.seq }

        append(CompactionStart(null, null, trigger = trigger.name))
        // The recorded summary is the first system message of the trimmed view, if any.
        val summaryText = ""
        append(
            CompactionSummary(
                null, null, shadowedSeqs = shadowedIds, text = firstSys ?: summaryText, turnsCompressed = outcome.turnsCompressed,
            ),
        )
        append(CompactionEnd(null, null, null))
        log("compaction: $outcome (shadowed=${shadowCount})")

        // Guard: verify projection matches expectations
        val verifyProj = currentView().messages()
        if (verifyProj != msgs) {
            log("WARN: compaction projection mismatch — engine=${msgs.size} msgs, reprojected=${verifyProj.size}")
        } else {
            // After the leading system messages, roles must strictly alternate user → assistant.
            val input = currentView().messages()
            val nonSystem = input.dropWhile { it.role == "system" }
            // For [system, user, assistant, user, assistant], the four non-system messages
            // alternate and are balanced. A trailing user message makes the count odd and breaks
            // the balance.
            val balanced = nonSystem.size % 2 == 0 && nonSystem.withIndex().all { (i, m) ->
                m.role == if (i % 2 == 0) "user" else "assistant"
            }
            if (!balanced) {
                log("WARN: turn balance broken after compaction ($outcome) — 请求可能出现连续同角色消息")
            }
        }

        // Persistent digest: the LLM refines it from the shadowed dialogue (skipped on CONTEXT_OVERFLOW).
        val dig = digester
        // Runs only when this compaction shadowed at least one entry.
        if (dig != null && trigger != CompactionTrigger.CONTEXT_OVERFLOW && shadowCount > 0) {
            // Taken from the pre-trim view, so it is the digest that existed before this
            // compaction.
            val previousDigest = view.firstOrNull { it.role == "system" }?.content
            // Entries shadowed by this compaction
            val shadowEntries = keptEntries.take(shadowCount)
            // Tool calls of the shadowed entries, grouped by turn
            val toolResults = shadowEntries.mapNotNull { it.event as? ToolCall }
            val toolResultText = if (toolResults.isNotEmpty()) {
                val byTurn = toolResults.groupBy { it.turn }
                byTurn.mapValues { (_, calls) -> calls.map { "${it.name}(${it.args})" } }
            } else emptyMap()
            val dialogue = shadowEntries.mapNotNull {
                when (val ev = it.event) {
                    is UserMessage -> "user" to ev.text
                    is AssistantMessage -> {
                        // A reply gets the "name(args)" of every tool call made in its own turn.
                        val calls = toolResultText[ev.turn] ?: emptyList()
                        val callSuffix = if (calls.isNotEmpty()) "（调用 ${calls.joinToString("、")}）" else ""
                        "assistant" to "${ev.text}$callSuffix"
                    }
                    else -> null
                }
            }
            // None of the shadowed entries is a user or assistant message. The trim outcome still
            // stands.
            if (dialogue.isEmpty()) return outcome

            // Non-blank lines of the previous digest, without its first line
            val previous = previousDigest?.let {
                // The dropped first line matches the single header line that a refined digest is
                // recorded with below.
                it.lineSequence().drop(1).filter { l -> l.isNotBlank() }.toList()
            } ?: emptyList()
            val withPrev = ArrayList<Pair<String, String>>(dialogue.size + 1).apply {
                // The previous digest comes first, so it is the first entry the char cap cuts.
                if (previous.isNotEmpty()) add("system" to "[更早对话的既有摘要，必须保留其要点]\n${previous.joinToString("\n")}")
                addAll(dialogue)
            }
            // Keep the tail of the transcript within the char cap; the last message always stays.
            val maxChars = 12_000
            var start = 0
            var chars = 0
            // With lengths 5,000, 5,000 and 5,000, the running total passes 12,000 at index 0, so
            // start is 1 and the last two are kept. A last message alone over the cap is still
            // kept.
            for (idx in withPrev.indices.reversed()) {
                chars += withPrev[idx].second.length
                if (chars > maxChars && idx < withPrev.lastIndex) { start = idx + 1; break }
            }
            val transcript = withPrev.subList(start, withPrev.size)

            // For example, a digestMaxChars of 500 gives 491, and 50 gives the floor of 60.
            val budget = (compactionPolicy.config.digestMaxChars - 9).coerceAtLeast(60)
            // A failing refine is logged and leaves the existing summary in place.
            val raw = runCatching { dig.refine(transcript, budget) }.onFailure {
                log("digest refine failed: ${it.message}（保留本地摘要）")
            }.getOrNull()
            val capped = raw?.trim()?.take(budget)
            // A null or blank result records nothing.
            val out = if (capped.isNullOrBlank()) return outcome else capped
            append(CompactionStart(null, null, trigger = "digest_refine"))
            // An empty shadowed list keeps the entries visible.
            append(CompactionSummary(null, null, shadowedSeqs = emptyList(), text = "[更早对话摘要]\n$out", turnsCompressed = 0))
            append(CompactionEnd(null, null, null))
            log("digest refined by LLM (${out.length} chars, was local extraction)")
        }
        return outcome
    }

    // ── Visibility cuts (request shaping — NOT erasing) ──

    /** Hides every event of [turn] other than its user and assistant messages from the model. */
    fun removeToolNoise(turn: Int) {
        // This includes the turn's TurnEnd and attempts, not only tool events.
        val eph = snapshotEntries().filter { it.event.turn == turn && it.event !is UserMessage && it.event !is AssistantMessage }.map { it.seq }
        // Nothing to hide, so no cut is appended.
        if (eph.isEmpty()) return
        append(VisibilityCut(reason = "turn_tool_noise", seqs = eph))
    }

    private fun ensureLoaded() {
        if (loaded) return
        entries += engine.readAll()
        if (entries.size > maxEntries) entries.subList(0, entries.size - maxEntries).clear()
        // Set before the repair, because the repair calls [append], which re-enters this method on
        // the same thread.
        loaded = true
        // Repair dangling turns: user turns that have neither a TurnEnd nor an assistant reply.
        val finished = entries.mapNotNullTo(HashSet()) { (it.event as? TurnEnd)?.turn }
        val responded = entries.mapNotNullTo(HashSet()) { (it.event as? AssistantMessage)?.turn }
        // Turns at or below zero are never repaired. Each remaining turn gets an INTERRUPTED
        // [TurnEnd], a partial [AssistantMessage] and a tool-noise cut, all written through
        // [append].
        val userTurns = entries.mapNotNull { (it.event as? UserMessage)?.turn?.takeIf { t -> t > 0 } }.toSet()
        (userTurns - finished - responded).forEach { t -> append(TurnEnd(turn = t, reason = StopReason.INTERRUPTED, detail = "进程中断，加载时补记")); append(AssistantMessage(t, text = "（这一轮被中断了，没有完整回复。用户若要求继续，请基于上面那条请求重新作答。）", partial = true)); removeToolNoise(t); val msg = "repaired dangling turn $t (process died mid-turn)"; log(msg) }
    }

    /** The cached projection of the loaded entries, rebuilt after each [append]. */
    fun currentView(): HistoryView = synchronized(lock) {
            ensureLoaded()
            // Reused until the next [append] clears it.
            snapshot ?: HistoryView(entries.toList()).also { snapshot = it }
        }

    private companion object {
        /** Memory guard: oldest entries fall off past this many. */
        const val maxEntries = 2_000
    }
}
