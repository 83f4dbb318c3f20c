/*
 * Converts ChatMessage objects to and from compact JSON with short keys, including their agent
 * trace steps, plan entries, artifacts and usage. messageToJson writes one object and leaves out
 * empty optional fields. parseMessage reads one object back and fills defaults for missing keys.
 * loadMessages accepts either a JSON array or one object per line and parses each entry. It then
 * lets later duplicates by id replace earlier ones, settles unfinished step states, drops status
 * messages and keeps only the newest 500.
 */
package app.store

import app.agent.AgentStep
import app.agent.Artifact
import app.agent.FileOperation
import app.agent.PlanEntry
import app.agent.StepKind
import app.agent.TaskStatus
import java.io.File
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

/** Reads and writes chat messages as JSON, either one array or one object per line. */
object ChatMessageCodec {
    // A later message with the same positive id replaces the earlier one in place.
    fun dedupeById(list: ArrayList<ChatMessage>): ArrayList<ChatMessage> {
        // Maps each positive id to its slot in out, so a repeat overwrites that slot while keeping
        // the first occurrence's position. Ids of zero or below are never tracked, so every such
        // message is kept. Example: ids 5, 0, 5 give two entries, the second 5 at index 0 and the
        // 0 at index 1.
        val out = ArrayList<ChatMessage>(list.size)
        val seen = HashMap<Long, Int>()
        for (m in list) {
            val id = m.id
            val idx = if (id > 0) seen[id] else null
            if (idx != null) out[idx] = m else { if (id > 0) seen[id] = out.size; out.add(m) }
        }
        return out
    }

    /**
     * Returns null only when both the id and content keys are missing. Any other missing key gets
     * a default, and bad trace entries are skipped rather than failing the whole message.
     */
    fun parseMessage(obj: JSONObject): ChatMessage? {
        if (!obj.has("id") && !obj.has("content")) return null
        val id = obj.optLong("id", 0L)
        val isUser = obj.optBoolean("isUser", false)
        val content = obj.optString("content", "")
        val time = obj.optString("time", "")
        val isStatus = obj.optBoolean("isStatus", false)
        val imageUrl = obj.optString("imageUrl", "").ifBlank { null }
        val traceArr = obj.optJSONArray("trace")
        // Each trace step needs a non-empty key k. Steps without one, and entries that are not
        // objects, are skipped.
        val trace = if (traceArr == null || traceArr.length() == 0) emptyList()
        else {
            val steps = ArrayList<AgentStep>(traceArr.length())
            for (si in 0 until traceArr.length()) {
                val s = runCatching { traceArr.getJSONObject(si) }.getOrNull() ?: continue
                val pk = s.optString("k"); if (pk.isEmpty()) continue
                val ps = s.optJSONArray("p")?.let { pa ->
                    val plans = ArrayList<PlanEntry>()
                    for (pi in 0 until pa.length()) {
                        val po = pa.optJSONObject(pi) ?: continue
                        val pt = po.optString("t"); if (pt.isEmpty()) continue
                        plans.add(PlanEntry(pt, po.optString("s", "pending")))
                    }; plans
                }
                // Unknown or missing kind and state names fall back to TOOL and RUNNING. A RUNNING
                // step is then settled to OK by loadMessages.
                val pi = runCatching { StepKind.valueOf(s.optString("i")) }.getOrDefault(StepKind.TOOL)
                val title = s.optString("t")
                val pd = s.optString("d")
                val ps2 = runCatching { TaskStatus.valueOf(s.optString("s")) }.getOrDefault(TaskStatus.RUNNING)
                val pf = s.optString("f")
                val arts = s.optJSONArray("r")?.let { ra ->
                    val list = ArrayList<Artifact>()
                    for (ri in 0 until ra.length()) {
                        val ro = runCatching { ra.getJSONObject(ri) }.getOrNull() ?: continue
                        val path = ro.optString("p"); if (path.isEmpty()) continue
                        var label = ro.optString("l")
                        // A stored label containing a slash is kept as it is. Otherwise the label
                        // becomes the part of the path after /aiui_projects/, else the stored
                        // label, else the file name. Example: path /x/aiui_projects/demo/a.txt
                        // with label a.txt gives demo/a.txt.
                        val displayPath = path.substringAfter("/aiui_projects/", "")
                        if (!label.contains('/')) label = when {
                            displayPath.isNotEmpty() -> displayPath
                            label.isNotEmpty() -> label
                            else -> path.substringAfterLast('/', path)
                        }
                        // Unknown or missing action names fall back to TOUCH.
                        list.add(Artifact(path, label,
                            runCatching { FileOperation.valueOf(ro.optString("a")) }.getOrDefault(FileOperation.TOUCH)))
                    }; list
                } ?: emptyList()
                // Blank command, output and diff become null, matching the writer, which never
                // stores blank values for them.
                val pf2 = s.optString("c").ifBlank { null }
                val pf3 = s.optString("o").ifBlank { null }
                val pf4 = s.optString("x").ifBlank { null }
                // Duration is null when key m is absent, so a stored 0 stays distinct from no
                // duration.
                val dur = if (s.has("m")) s.optLong("m") else null
                steps.add(AgentStep(pk, pi, title, pd, ps2, ps ?: emptyList(), pf, arts, pf2, pf3, pf4, dur))
            }; steps
        }
        // Usage is null when the object is missing or none of the five checked fields is present,
        // the same check messageToJson applies before writing. The writer's keys are i input
        // tokens, o output tokens, c model calls, e elapsed ms and h cache-hit tokens.
        val u = obj.optJSONObject("usage")?.let { uo ->
            MsgUsage(
                if (uo.has("i")) uo.optInt("i") else null,
                if (uo.has("o")) uo.optInt("o") else null,
                if (uo.has("h")) uo.optInt("h") else null,
                if (uo.has("c")) uo.optInt("c") else null,
                if (uo.has("e")) uo.optLong("e") else null,
            ).takeIf { it.inputTokens != null || it.outputTokens != null || it.modelCalls != null || it.elapsedMs != null || it.promptCacheHitTokens != null }
        }
        // Top-level t is the turn number, while inside trace steps t is the title.
        val turn = if (obj.has("t")) obj.optInt("t") else null
        val attPath = obj.optString("filePath", "").ifBlank { null }
        val attName = obj.optString("fileName", "").ifBlank { null }
        val attChars = if (obj.has("fileChars")) obj.optInt("fileChars") else null
        val failed = obj.optBoolean("failed", false)
        val fb = if (obj.has("fb")) obj.optInt("fb") else null
        return ChatMessage(id, isUser, content, time, isStatus, imageUrl, trace, u, turn, attPath, attName, attChars, failed = failed, feedback = fb)
    }

    /**
     * Returns an empty list for a missing or blank file, or for an array that fails to parse as a
     * whole. In line mode only the unreadable lines are skipped.
     */
    fun loadMessages(file: File): List<ChatMessage> {
        if (!file.exists()) return emptyList()
        val text = file.readText().trim()
        if (text.isEmpty()) return emptyList()
        // A leading [ selects array format; anything else is read as one JSON object per line.
        val msgs = if (text.trim().startsWith("[")) {
            val arr = runCatching { JSONArray(text) }.getOrNull() ?: return emptyList()
            val list = ArrayList<ChatMessage>(arr.length())
            for (i in 0 until arr.length()) {
                val obj = runCatching { arr.getJSONObject(i) }.getOrNull() ?: continue
                parseMessage(obj)?.let { list.add(it) }
            }; dedupeById(list)
        } else {
            val list = ArrayList<ChatMessage>()
            for (line in text.lineSequence()) {
                val trimmed = line.trim(); if (trimmed.isEmpty()) continue
                val obj = runCatching { JSONObject(trimmed) }.getOrNull() ?: continue
                parseMessage(obj)?.let { list.add(it) }
            }; dedupeById(list)
        }
        // Steps saved while still running or awaiting confirmation are marked OK on load
        val cleanedMsgs = msgs.map { msg ->
            val hasAwaiting = msg.trace.any { it.state == TaskStatus.RUNNING || it.state == TaskStatus.AWAITING_CONFIRM }
            // Messages without such steps are returned as the same object, so only the affected
            // messages are copied.
            if (!hasAwaiting) msg else msg.copy(trace = msg.trace.map {
                if (it.state == TaskStatus.RUNNING || it.state == TaskStatus.AWAITING_CONFIRM) it.copyWith(state = TaskStatus.OK) else it
            })
        }
        // Status messages are dropped after dedupe, so they never count toward the 500 limit.
        val cleaned = cleanedMsgs.filter { !it.isStatus }
        // Keeps the newest 500 messages. With 620, the result holds indices 120 to 619, copied out
        // of the sublist view.
        return if (cleaned.size > 500) cleaned.subList(cleaned.size - 500, cleaned.size).toList() else cleaned
    }

    /**
     * Optional fields are written only when set, and failed only when true, so parseMessage
     * restores the missing ones through its defaults.
     */
    fun messageToJson(msg: ChatMessage): String = JSONObject().apply {
        put("id", msg.id); put("isUser", msg.isUser); put("content", msg.content)
        put("time", msg.time); put("isStatus", msg.isStatus)
        msg.imageUrl?.let { put("imageUrl", it) }
        msg.filePath?.let { put("filePath", it) }; msg.fileName?.let { put("fileName", it) }; msg.fileChars?.let { put("fileChars", it) }
        // The trace is left out when empty, and parseMessage treats a missing trace array and an
        // empty one alike.
        if (msg.trace.isNotEmpty()) put("trace", org.json.JSONArray().apply { for (q in msg.trace) put(JSONObject().apply {
            put("k", q.key); put("i", q.kind.name); put("t", q.title); put("d", q.detail); put("s", q.state.name)
            // Full text is stored capped at 8000 chars
            if (q.fullText.isNotEmpty()) put("f", if (q.fullText.length > 8000) q.fullText.substring(0, 8000) else q.fullText)
            if (q.planSteps.isNotEmpty()) put("p", org.json.JSONArray().apply { for (p in q.planSteps) put(JSONObject().put("t", p.title).put("s", p.status)) })
            if (q.artifacts.isNotEmpty()) put("r", org.json.JSONArray().apply { for (a in q.artifacts) put(JSONObject().put("p", a.path).put("l", a.label).put("a", a.action.name)) })
            q.command?.takeIf { it.isNotBlank() }?.let { put("c", it) }
            q.output?.takeIf { it.isNotBlank() }?.let { put("o", it) }
            q.diff?.takeIf { it.isNotBlank() }?.let { put("x", it) }
            q.durationMs?.let { put("m", it) }
        }) })
        // Usage with every checked field null is left out entirely.
        msg.usage?.takeIf { it.inputTokens != null || it.outputTokens != null || it.modelCalls != null || it.elapsedMs != null || it.promptCacheHitTokens != null }?.let {
            put("usage", JSONObject().apply { it.inputTokens?.let { v -> put("i", v) }; it.outputTokens?.let { v -> put("o", v) }; it.modelCalls?.let { v -> put("c", v) }; it.elapsedMs?.let { v -> put("e", v) }; it.promptCacheHitTokens?.let { v -> put("h", v) } })
        }
        msg.turn?.let { put("t", it) }
        if (msg.failed) put("failed", true)
        msg.feedback?.let { put("fb", it) }
    }.toString()
}
