package app.agent

/**
 * Pairs an id with the PlanItemRow it hit.
 */
data class Bm(val id: Long, val hit: PlanItemRow)
