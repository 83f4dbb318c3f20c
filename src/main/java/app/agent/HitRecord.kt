package app.agent

/**
 * Pairs an id with the Row it hit.
 */
data class Bm(val id: Long, val hit: Row)
