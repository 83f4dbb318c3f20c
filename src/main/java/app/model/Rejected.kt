package app.model

/**
 * Pairs an HTTP status code with free-text detail for a refusal.
 */
data class Rejected(val httpCode: Int, val detail: String)
