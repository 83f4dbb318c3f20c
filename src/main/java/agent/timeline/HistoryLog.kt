package agent.timeline

import app.routing.Resolution
import app.routing.StageEvidence
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * A session's append-only log file: one JSON object a line, each a [SessionEntry] with its event.
 * [write] numbers and stamps an event and appends it; [readAll] reads the file back.
 */
class HistoryLog(private val file: File) {
    private var nextSeq = -1L

    @Synchronized
    fun write(event: HistoryEvent): SessionEntry {
        if (nextSeq < 0) nextSeq = (readAll().maxOfOrNull { it.seq } ?: 0L) + 1
        val entry = SessionEntry(nextSeq++, System.currentTimeMillis(), event)
        file.parentFile?.mkdirs()
        file.appendText(encode(entry).toString() + "\n")
        return entry
    }

    fun readLines(): List<String> = if (file.isFile) file.readLines() else emptyList()

    fun readAll(): List<SessionEntry> = parse(readLines())

    companion object {
        /** Parses log lines; a line that is not a known event is skipped. */
        fun parse(lines: List<String>): List<SessionEntry> = lines.mapNotNull { line ->
            if (line.isBlank()) null else runCatching { decode(JSONObject(line)) }.getOrNull()
        }

        private fun JSONObject.optIntOrNull(key: String): Int? = if (has(key) && !isNull(key)) getInt(key) else null
        private fun JSONObject.optStr(key: String): String? = if (has(key) && !isNull(key)) getString(key) else null
        private fun longs(a: JSONArray?): List<Long> = (0 until (a?.length() ?: 0)).map { a!!.getLong(it) }

        fun encode(e: SessionEntry): JSONObject {
            val o = JSONObject().put("seq", e.seq).put("ts", e.timestamp).put("kind", e.event.kind.wire)
            val ev = e.event
            ev.turn?.let { o.put("turn", it) }
            ev.step?.let { o.put("step", it) }
            when (ev) {
                is TurnStart -> o.put("source", ev.source.name)
                is UserMessage -> o.put("text", ev.text).put("source", ev.source.name)
                is AssistantMessage -> o.put("text", ev.text).put("partial", ev.partial)
                is AssistantAttempt -> o.put("outcome", ev.outcome.name).put("detail", ev.detail)
                is ToolCall -> o.put("callId", ev.callId).put("name", ev.name).put("args", ev.args)
                is ToolResult -> o.put("callId", ev.callId).put("name", ev.name).put("content", ev.content).put("truncated", ev.truncated)
                is ContextInject -> o.put("origin", ev.origin).put("content", ev.content).put("truncated", ev.truncated)
                is TurnEnd -> o.put("reason", ev.reason.name).put("detail", ev.detail).put("promptTokens", ev.promptTokens)
                    .put("completionTokens", ev.completionTokens).put("cacheHit", ev.promptCacheHitTokens)
                    .put("modelCalls", ev.modelCalls).put("partialReply", ev.partialReply)
                is CompactionStart -> o.put("trigger", ev.trigger)
                is CompactionSummary -> o.put("shadowed", JSONArray(ev.shadowedSeqs)).put("text", ev.text).put("turnsCompressed", ev.turnsCompressed)
                is CompactionEnd -> o.put("error", ev.error)
                is VisibilityCut -> o.put("seqs", JSONArray(ev.seqs)).put("clearDigest", ev.clearDigest).put("reason", ev.reason)
                is SideEffectIntent -> o.put("name", ev.name).put("callId", ev.callId).put("source", ev.source.name).put("summary", ev.summary)
                    .put("stages", JSONArray(ev.stageEvidence.map { JSONObject().put("raw", it.raw).put("resolution", it.resolution.name).put("reason", it.reason) }))
                is Reflect -> o.put("trigger", ev.trigger).put("detail", ev.detail).put("action", ev.action)
            }
            return o
        }

        fun decode(o: JSONObject): SessionEntry? {
            val turn = o.optIntOrNull("turn")
            val step = o.optIntOrNull("step")
            val event: HistoryEvent = when (EventKind.entries.firstOrNull { it.wire == o.getString("kind") } ?: return null) {
                EventKind.TURN_START -> TurnStart(turn!!, step, MessageSource.valueOf(o.getString("source")))
                EventKind.USER_MESSAGE -> UserMessage(turn!!, step, o.getString("text"), MessageSource.valueOf(o.getString("source")))
                EventKind.ASSISTANT_MESSAGE -> AssistantMessage(turn!!, step, o.getString("text"), o.optBoolean("partial"))
                EventKind.ASSISTANT_ATTEMPT -> AssistantAttempt(turn!!, step, AttemptOutcome.valueOf(o.getString("outcome")), o.optStr("detail"))
                EventKind.TOOL_CALL -> ToolCall(turn!!, step, o.getString("callId"), o.getString("name"), o.getString("args"))
                EventKind.TOOL_RESULT -> ToolResult(turn!!, step, o.getString("callId"), o.getString("name"), o.getString("content"), o.optBoolean("truncated"))
                EventKind.CONTEXT_INJECT -> ContextInject(turn!!, step, o.optStr("origin"), o.getString("content"), o.optBoolean("truncated"))
                EventKind.TURN_END -> TurnEnd(turn!!, step, StopReason.valueOf(o.getString("reason")), o.optStr("detail"), o.optIntOrNull("promptTokens"),
                    o.optIntOrNull("completionTokens"), o.optIntOrNull("cacheHit"), o.optIntOrNull("modelCalls"), o.optStr("partialReply"))
                EventKind.COMPACTION_START -> CompactionStart(turn, step, o.getString("trigger"))
                EventKind.COMPACTION_SUMMARY -> CompactionSummary(turn, step, longs(o.optJSONArray("shadowed")), o.getString("text"), o.optInt("turnsCompressed"))
                EventKind.COMPACTION_END -> CompactionEnd(turn, step, o.optStr("error"))
                EventKind.VISIBILITY_CUT -> VisibilityCut(turn, step, longs(o.optJSONArray("seqs")), o.optBoolean("clearDigest"), o.getString("reason"))
                EventKind.SIDE_EFFECT_INTENT -> SideEffectIntent(turn, step, o.getString("name"), o.optStr("callId"), IntentSource.valueOf(o.getString("source")), o.optStr("summary"),
                    o.optJSONArray("stages")?.let { a -> (0 until a.length()).map { a.getJSONObject(it) }.map { StageEvidence(it.getString("raw"), Resolution.valueOf(it.getString("resolution")), it.getString("reason")) } }.orEmpty())
                EventKind.REFLECT -> Reflect(turn, step, o.getString("trigger"), o.getString("detail"), o.getString("action"))
            }
            return SessionEntry(o.getLong("seq"), o.getLong("ts"), event)
        }
    }
}
