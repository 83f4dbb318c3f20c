package agent.timeline

import app.agent.TokenUsage
import app.store.CompactionTrigger
import app.util.StringUtils

/**
 * Records the events of one turn into a [HistoryStore] and seals the turn when it ends. An
 * interrupted turn without a reply gets an engine-written [AssistantMessage] marked partial.
 */
class TurnRecorder(internal val store: HistoryStore, internal val turn: Int, private val source: MessageSource) {

    /** A step notice, clipped to 2000 chars; blank text is not recorded. */
    fun recordNotice(kind: String, text: String?) { val body = text ?: ""; if (body.isNotBlank()) { val clipped = StringUtils.clip(2000, body); store.append(ContextInject(turn, null, kind, clipped.first, clipped.second)) } }

    /**
     * The has* flags let a turn that reported no usage end with null counts instead of zeros.
     * [hasTotal] is set only when a call reports promptCacheHitTokens.
     */
    private var promptTokens = 0; private var completionTokens = 0; private var totalTokens = 0; private var hasTotal = false; private var usageCount = 0; private var hasUsage = false
    /** Token usage summed across this turn's model calls. */
    fun recordUsage(usage: TokenUsage?) { usageCount++; usage ?: return; hasUsage = true; promptTokens += usage.promptTokens; completionTokens += usage.completionTokens; usage.promptCacheHitTokens?.let { totalTokens += it.toInt(); hasTotal = true } }

    /** One attempt within this turn and its outcome. */
    fun recordAttempt(outcome: AttemptOutcome, detail: String) { store.append(AssistantAttempt(turn, null, outcome, detail)) }

    /** An error of this turn with its detail and action, each clipped to 4000 chars. */
    fun recordError(buttonSpec: ReflectKind, detail: String, action: String) { store.append(Reflect(turn, null, buttonSpec.id, StringUtils.clip(4000, detail).first, StringUtils.clip(4000, action).first)) }

    /** The user's message that opens this turn. */
    fun recordUserMessage(text: String) { store.append(UserMessage(turn, null, text,source)) }

    fun finishTurn(reason: StopReason, notice: String? = null, detail: String? = null, partialReply: String? = null) {
        // usageCount counts calls even when the usage is null. Two null calls give a call count of
        // 2 with null token counts. An empty partialReply counts as none.
        val pt = if(hasUsage) promptTokens else null; val ct = if(hasUsage) completionTokens else null; val ht = if(hasTotal) totalTokens else null; val mc = usageCount.takeIf{it>0}; val pr = partialReply?.takeIf{it.isNotEmpty()}
        val endEvent = TurnEnd(turn, null, reason, detail, pt, ct, ht, mc, pr)
        when(reason) {
            // The notice is recorded as the reply before [TurnEnd], and then a non-aggressive
            // PRESSURE compaction runs.
            StopReason.COMPLETED -> { if (!notice.isNullOrEmpty()) store.append(AssistantMessage(turn, text = notice)); store.append(endEvent); store.compact(CompactionTrigger.PRESSURE, false) }
            // No compaction here. Tool noise is hidden in every branch, including the [TurnEnd]
            // just appended. An existing reply in the turn suppresses the placeholder.
            StopReason.INTERRUPTED, StopReason.ERRORED -> { store.append(endEvent); if (pr != null) { store.append(AssistantMessage(turn, text = pr, partial = true)) } else if (store.snapshotEntries().any { it.event.turn == turn && it.event is AssistantMessage }) { store.removeToolNoise(turn); return } else { store.append(AssistantMessage(turn, text = "（这一轮被中断了，没有完整回复。用户若要求继续，请基于上面那条请求重新作答。）", partial = true)) }; store.removeToolNoise(turn) }
            // Same order as COMPLETED. A null or empty notice is skipped.
            StopReason.RESET -> { if (notice != null && notice.isNotEmpty()) store.append(AssistantMessage(turn, text = notice)); store.append(endEvent); store.compact(CompactionTrigger.PRESSURE, false) }
        }
    }
}
