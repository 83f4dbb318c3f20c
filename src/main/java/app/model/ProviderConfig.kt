package app.model

/** A provider the user set up: its catalog [id] and the saved [baseUrl], [apiKey] and [model]. */
data class ProviderConfig(
    @JvmField val id: String,
    @JvmField val baseUrl: String,
    @JvmField val apiKey: String,
    @JvmField val model: String,
)
