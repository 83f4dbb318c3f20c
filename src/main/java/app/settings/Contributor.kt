package app.settings

/**
 * Data class, so two entries are equal when name and contribution match.
 */
data class Contributor(val name: String, val contribution: String)
