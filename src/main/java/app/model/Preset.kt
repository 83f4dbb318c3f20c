/*
 * Model-name predicate paired with that family's context window and feature flags.
 */
package app.model

data class Preset(
    val match: (String) -> Boolean,
    val family: String,
    val contextWindow: Int,
    val image: Boolean?,
    val tools: Boolean,
    val thinkingDisable: Boolean,
)
