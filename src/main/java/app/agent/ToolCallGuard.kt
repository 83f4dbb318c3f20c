package app.agent

import org.json.JSONObject

/**
 * Counts repeated tool calls (same fingerprint) per session and builds an
 * escalating warning for them.
 */
object ToolCallGuard {
    /**
     * LinkedHashMap is not thread-safe; every read/write (and eviction)
     * happens under its monitor.
     */
    val fingerprintsBySession: LinkedHashMap<String, ArrayDeque<String>> = LinkedHashMap()

    fun describeCall(name: String, argumentsJson: String?): String {
        val args = argumentsJson?.trim()?.takeIf { it.isNotEmpty() } ?: return "$name()"
        if (args == "{}") return "$name()"
        // Unparseable arguments fall back to their first 200 characters.
        return runCatching {
            val json = JSONObject(args)
            // Keys are sorted and volatile ones dropped, so {"b":1,"a":"x","ts":5} describes as
            // read(a=x,b=1) in any key order.
            val params = json.keys().asSequence()
                .filter { it !in reservedKeys }
                .sorted()
                .toList()
                .joinToString(",") { "$it=${json.opt(it)}" }
            // Arguments holding only reserved keys describe as name().
            if (params.isEmpty()) "$name()" else "$name($params)"
        }.getOrElse {
            "$name(${args.take(200)})"
        }
    }

    /** Keys that change from call to call and are left out of the call description. */
    val reservedKeys = setOf(
        "timestamp", "ts", "time",
        "requestId", "request_id",
        "cbId", "cb_id",
        "callId", "call_id",
        "nonce",
    )

    /**
     * @return how often [fingerprint] now occurs among the session's last 40 recorded calls.
     */
    fun recordFingerprint(sessionId: String, fingerprint: String): Int {
        synchronized(fingerprintsBySession) {
        // The count is taken before adding, so a first occurrence returns 1.
        val recent = fingerprintsBySession.getOrPut(sessionId) { ArrayDeque() }; val same = if (recent.isEmpty()) 0 else recent.count { it == fingerprint };         val c0: Int = same
        val count = c0 + 1
        recent.addLast(fingerprint)
        while (recent.size > 40) recent.removeFirst()
        val k = fingerprintsBySession
        // At most 24 sessions are kept. getOrPut does not reorder entries, so the earliest-created
        // session is evicted even if it is still active.
        if (k.size > 24) { k.keys.firstOrNull()?.let { k.remove(it) } }
        return count
        }
    }

    /**
     * Counts 1-3 give the mild warning, 4-5 the strong one, and 6 or more the stop warning.
     */
    fun buildRepeatWarning(repeats: Int, toolName: String): String = when {
        repeats >= 6 -> {
            "\ud83d\uded1 停止提醒：同一调用已第 $repeats 次出现（`$toolName`，参数一致）—— " +
                "这已经是在原地打转，继续重复不可能推进任务。请停止该动作，换一条完全不同的思路；" +
                "如果确实无法推进，直接向用户说明你卡在哪一步、缺什么，不要再调用相同的工具。"
        }
        repeats >= 4 -> {
            "\u26a0\ufe0f\u26a0\ufe0f 强提醒：这已经是第 $repeats 次完全相同的调用（`$toolName`，参数一致）。" +
                "重复同一个动作不会拿到新信息 —— 请立即换一个**不同**的动作（写/改文件、换参数、换工具），" +
                "或者直接告诉用户你卡在哪一步、缺什么。不要再次发起相同调用。"
        }
        else -> {
            "\u26a0\ufe0f 提醒：你在本次对话里已经**第 $repeats 次**做完全相同的调用（`$toolName`，参数一致）。" +
                "如果你这次没有拿到**新的**信息，说明这个动作不会推进任务 —— 请换一个动作" +
                "（动手写/改、换参数、换工具），或者直接告诉用户你卡在哪一步、缺什么。"
        }
    }
}
