package app.agent

/**
 * The active session's context use: messages [kept] of [max], their estimated tokens against the
 * [tokenBudget], whether a digest stands for older turns ([compressed]), whether session memory is
 * on, whether the budget comes from the model's window, and token use of the last turn and the
 * whole session.
 */
data class ContextUsage(
    val kept: Int,
    val max: Int,
    val estTokens: Int,
    val tokenBudget: Int,
    val compressed: Boolean,
    val memoryEnabled: Boolean,
    val windowDriven: Boolean,
    val lastTurn: TurnSnapshot?,
    val session: SessionTotals?,
) {
    /** Something to show: a kept message or a recorded turn. */
    val available: Boolean get() = kept > 0 || lastTurn != null
    val inputTokens: Int get() = lastTurn?.inputTokens ?: estTokens
    val outputTokens: Int get() = lastTurn?.outputTokens ?: 0
    val totalUsedTokens: Int get() = inputTokens + outputTokens
    val contextWindowTokens: Int get() = tokenBudget

    /** Share of the token budget in use, 0–1. */
    fun usageFraction(): Float = if (tokenBudget <= 0) 0f else (estTokens.toFloat() / tokenBudget).coerceIn(0f, 1f)

}
