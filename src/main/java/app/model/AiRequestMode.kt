package app.model

/** What a model request is for; it decides the client's timeout and thinking. */
enum class AiRequestMode { CHAT, AGENT_TOOLS, RESEARCH, BACKGROUND, SUBAGENT, DIGEST }

/** Per-request options: a local model's parameters, and whether and how hard to think. */
data class RequestOptions(
    val localParams: org.json.JSONObject? = null,
    val thinkingEnabled: Boolean = false,
    val reasoningEffort: String? = null,
)
