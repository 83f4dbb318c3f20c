/*
 * Immutable description of one model endpoint and its capabilities.
 */
package app.model

data class ModelRoute(
    val id: String,
    val provider: String?,
    val model: String,
    val baseUrl: String,
    val isLocal: Boolean,
    val capabilities: ModelCapabilities,
)
