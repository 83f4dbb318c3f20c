package app.network

import app.agent.ChatMessage
import app.store.CompactionConfig
import app.store.CompactionKind
import app.store.TokenEstimator

/**
 * History trimming under a [CompactionConfig]: each [trimHistory] pass folds the oldest turn into
 * the rolling digest (the leading system message) or drops the oldest message; [log] receives a
 * line per pass.
 */
class CompactionPolicy(val config: CompactionConfig, private val log: (String) -> Unit) {
    // acknowledgement words at the start of a reply
    private val ackPattern = Regex(
            "^(?:\u597d\u7684?|\u55ef+|\u54e6+|\u5662+|\u6ca1\u95ee\u9898|\u6536\u5230|\u660e\u767d\u4e86?|\u6211\u77e5\u9053\u4e86|\u597d\u561e|\u597d\u5440|ok)[\uff0c,\u3001.!\uff01\u3002\uff5e~\\s]+",
            RegexOption.IGNORE_CASE,
        )
    // a short opening sentence that only announces what comes next
    private val leadInPattern = Regex("^(?:\u6211\u6765\u5e2e|\u8ba9\u6211\u6765?|\u6211\u53bb|\u6211\u5e2e|\u9a6c\u4e0a|\u6b63\u5728)[^\u3002\uff01\uff1f!?\uff1b;\n]{0,15}[\u3002,\uff0c\\s]*$")

    /**
     * history must not be empty, because history[0] throws otherwise. The Int in the result is the
     * change in estimated tokens, and it is negative when content is removed.
     */
    fun trimHistory(history: ArrayList<ChatMessage>): CompactionStep {
        val head = history[0]
        if (head.role == "user") {
            return CompactionStep(CompactionKind.TRUNCATED, compressOldestTurn(history, 0))
        }
        // When a system message leads, the turn after it is compressed and the system message
        // stays at index 0.
        if (head.role == "system" && history.size > 1 && history[1].role == "user") {
            return CompactionStep(CompactionKind.TRUNCATED, compressOldestTurn(history, 1))
        }
        val removed = history.removeAt(0)
        log("trim: dropped oldest ${removed.role} (${removed.content.length} chars)")
        return CompactionStep(CompactionKind.DROPPED, -TokenEstimator.estimate(removed.content))
    }

    /**
     * Removes the user message at startIndex, plus the assistant reply right after it if there is
     * one. Then it appends a one-line summary of them to the digest at index 0.
     */
    fun compressOldestTurn(history: ArrayList<ChatMessage>, startIndex: Int): Int {
        val user = history.removeAt(startIndex)
        val reply = if (history.size > startIndex && history[startIndex].role == "assistant") {
            history.removeAt(startIndex)
        } else {
            null
        }
        val question = truncateReply(user.content)
        val answer = reply?.let { "，AI答\"${truncateReply(it.content)}\"" } ?: ""
        // A tool name is the text before '(' with spaces trimmed. Blank names are dropped and
        // repeated ones are kept once.
        val tools = reply?.toolTrace
            ?.map { it.substringBefore('(').trim() }
            ?.filter { it.isNotEmpty() }
            ?.distinct()
            .orEmpty()
        val fragment = "· 用户问\"$question\"$answer" +
            if (tools.isEmpty()) {
                ""
            } else {
                // At most three names are listed. The extra marker shows that there were more.
                val overflow = if (tools.size > 3) "等" else ""
                "（调用 ${tools.take(3).joinToString("、")}$overflow）"
            }

        // With startIndex 0 there is no digest yet, so a header-only system message is inserted to
        // hold it.
        if (startIndex != 1) {
            history.add(0, ChatMessage("system", "[更早对话摘要]", emptyList()))
        }
        val summary = history[0]
        val removedTokens = TokenEstimator.estimate(user.content) + (if (reply != null) TokenEstimator.estimate(reply.content) else 0)
        val summaryTokensBefore = TokenEstimator.estimate(summary.content)
        val lines = summary.content.split('\n').toMutableList()

        // A digest that is only the header gets the fragment without any length check.
        if (lines.size != 1 || lines[0] != "[更早对话摘要]") {
            lines.add(fragment)
            val policy = config
            // drop the oldest digest lines, keeping the header line and the newest one
            while (lines.joinToString("\n").length > policy.digestMaxChars && lines.size > 2) {
                lines.removeAt(1)
            }
            val joined = lines.joinToString("\n")
            val limit = policy.digestMaxChars
            // If one body line is still too long, its first excess chars are cut. For example,
            // with a limit of 100 and a length of 130, the first 30 chars go. If the excess is at
            // least as long as the line, the line becomes empty.
            if (joined.length > limit && lines.size >= 2) {
                val excess = joined.length - limit
                val last = lines.removeAt(lines.lastIndex)
                val keep = if (excess < last.length) last.drop(excess) else ""
                lines.add(keep)
            }
        } else {
            lines.add(fragment)
        }

        val trimmed = lines.joinToString("\n")
        history[0] = ChatMessage(summary.role, trimmed, summary.toolTrace)
        log("trim: compressed oldest turn into rolling digest")
        // With startIndex 1 the existing message was replaced, so its old estimate is subtracted.
        // With startIndex 0 the digest message is new, so only its new estimate counts.
        return if (startIndex == 1) -removedTokens - summaryTokensBefore + TokenEstimator.estimate(trimmed) else -removedTokens + TokenEstimator.estimate(trimmed)
    }

    /** Shortens a message to its first meaningful sentence. */
    fun truncateReply(text: String): String {
        val ackPrefix = ackPattern
        // The acknowledgement prefix is stripped before sentences are looked for.
        var result = ackPrefix.replace(text.trim(), "")
        var end = result.indexOfFirst { "。！？!?；;\n".contains(it) }
        // A terminator at index 0 is ignored. If the first sentence only announces what comes
        // next, it is dropped and the acknowledgement prefix is stripped again from the rest.
        if (end > 0) {
            end++
            val head = result.substring(0, end)
            if (leadInPattern.containsMatchIn(head)) {
                result = ackPrefix.replace(result.substring(end).trim(), "")
            }
        }
        val stop = result.indexOfFirst { "。！？!?；;\n".contains(it) }
        if (stop > 0) {
            // The first sentence is kept together with its terminator.
            result = result.substring(0, stop + 1)
        }
        // The result is at most 72 chars: 71 chars plus the ellipsis.
        return if (result.length > 72) result.take(71) + "…" else result
    }

    companion object {
        @JvmStatic
        fun totalContentLength(messages: ArrayList<ChatMessage>): Int {
            return messages.sumOf { it.content.length }
        }

        @JvmStatic
        fun lastSystemIndex(messages: ArrayList<ChatMessage>): Int {
            // Returns the line count of the first system message minus one, for example 2 for
            // "header\nA\nB". Returns 0 when there is no system message.
            val system = messages.firstOrNull { it.role == "system" } ?: return 0
            return (system.content.lineSequence().count() - 1).coerceAtLeast(0)
        }
    }
}

/** One trimming pass: what it did and the change in estimated tokens (negative when it removed content). */
data class CompactionStep(val kind: CompactionKind, val tokenDelta: Int)
