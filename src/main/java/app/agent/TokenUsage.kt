/*
 * Token counts for one model call; the cache-hit count may be null.
 */
package app.agent

data class TokenUsage(
    val promptTokens: Int,
    val completionTokens: Int,
    val totalTokens: Int,
    val promptCacheHitTokens: Int?,
)
