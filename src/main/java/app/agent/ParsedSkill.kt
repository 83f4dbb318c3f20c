/*
 * Holds a skill's name, description and body as plain strings.
 */
package app.agent

internal data class ParsedSkill(
    val name: String,
    val description: String,
    val body: String,
)
