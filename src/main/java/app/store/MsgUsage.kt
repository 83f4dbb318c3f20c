/*
 * Holds optional token counts, model calls and elapsed milliseconds for one message.
 */
package app.store

    data class MsgUsage(
    val inputTokens: Int?, val outputTokens: Int?,
    val promptCacheHitTokens: Int?, val modelCalls: Int?, val elapsedMs: Long?,
)
