package app.agent

/** One route of [ToolRouter]: a short utterance with one of the [keywords] or [patterns] gets these [tools]. */
data class ToolRoute(
    val name: String,
    val keywords: Set<String>,
    val patterns: List<Regex> = emptyList(),
    val tools: Set<String>,
    val priority: Int = 0,
)
