package agent.timeline

import app.agent.ChatMessage

/**
 * What the model sees of a session: the log's entries less those cut by a [VisibilityCut] or
 * shadowed by a [CompactionSummary], with the newest summary as the rolling [digest].
 * [entries] are the visible user and assistant messages, oldest first.
 */
class HistoryView(all: List<SessionEntry>) {
    private val visible: List<SessionEntry>
    val entries: List<SessionEntry>
    val digest: String?

    init {
        val hidden = HashSet<Long>()
        var text: String? = null
        for (e in all) when (val ev = e.event) {
            is VisibilityCut -> { hidden += ev.seqs; if (ev.clearDigest) text = null }
            is CompactionSummary -> { hidden += ev.shadowedSeqs; if (ev.text.isNotBlank()) text = ev.text }
            else -> {}
        }
        visible = all.filter { it.seq !in hidden }
        entries = visible.filter { it.event is UserMessage || it.event is AssistantMessage }
        digest = text
    }

    /** The request history: the digest as a system message, then user and assistant messages. */
    fun messages(): List<ChatMessage> {
        // An assistant message carries the "name(args)" of the tool calls made in its turn.
        val calls = visible.mapNotNull { it.event as? ToolCall }.groupBy { it.turn }
        val out = ArrayList<ChatMessage>(entries.size + 1)
        digest?.let { out += ChatMessage("system", it, emptyList()) }
        for (e in entries) when (val ev = e.event) {
            is UserMessage -> out += ChatMessage("user", ev.text, emptyList())
            is AssistantMessage -> out += ChatMessage("assistant", ev.text, calls[ev.turn].orEmpty().map { "${it.name}(${it.args})" })
            else -> {}
        }
        return out
    }

    /** The messages without the digest. */
    fun keptMessages(): List<ChatMessage> = messages().filter { it.role != "system" }

    /** The highest turn still visible; 0 when there is none. */
    fun lastTurn(): Int = visible.maxOfOrNull { it.event.turn ?: 0 } ?: 0

    /** Token use, model calls, time and reply size of each visible turn, from its start and end events. */
    fun turnStats(): List<TurnStat> = visible.filter { it.event.turn != null }.groupBy { it.event.turn!! }.map { (turn, list) ->
        val start = list.firstOrNull { it.event is TurnStart }
        val endEntry = list.lastOrNull { it.event is TurnEnd }
        val end = endEntry?.event as TurnEnd?
        TurnStat(
            turn, end?.promptTokens, end?.completionTokens, end?.promptCacheHitTokens, end?.modelCalls,
            if (start != null && endEntry != null) endEntry.timestamp - start.timestamp else null,
            end?.reason,
            list.sumOf { (it.event as? AssistantMessage)?.text?.length ?: 0 },
        )
    }
}
