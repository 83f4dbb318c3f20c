/*
 * Wraps a Row under an id, with a mutable rrf score that starts at zero.
 */
package app.agent

data class Fused(
    val id: Long,
    val hit: Row,
    var rrf: Double = 0.0,
)
