package app.model

data class ModelCapabilities(
    val contextWindow: Int,        // token, 0 = unknown
    val supportsTools: Boolean,
    val supportsImage: Boolean?,   // null = unknown
    val supportsStreaming: Boolean,
    val supportsThinkingDisable: Boolean,
    val source: CapabilitySource
) {
    /** Human-readable context window label, e.g. "8K" or "128K". Null if unknown. */
    val contextWindowLabel: String?
        get() = when {
            // Zero or negative means unknown.
            contextWindow <= 0 -> null
            // Integer division floors the value: 131072 gives "128K" and 1500 gives "1K".
            contextWindow >= 1024 -> "${contextWindow / 1024}K"
            else -> "$contextWindow"
        }
}
