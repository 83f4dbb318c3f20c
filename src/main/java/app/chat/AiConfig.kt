package app.chat

/**
 * The chat's connection to a model: an OpenAI-style [baseUrl] with [apiKey] and [model].
 * [mode] is "custom" when the user typed the base URL, "official" for a catalog provider's;
 * [quizInstruction] is the photo quiz's instruction kept with the connection.
 */
data class AiConfig(
    @JvmField val baseUrl: String,
    @JvmField val apiKey: String = "",
    @JvmField val model: String = "",
    @JvmField val mode: String = "custom",
    @JvmField val quizInstruction: String = "",
)
