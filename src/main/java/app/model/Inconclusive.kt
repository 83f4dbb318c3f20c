package app.model

/**
 * Holds only a free-text reason, with no HTTP status attached.
 */
data class Inconclusive(val reason: String)
