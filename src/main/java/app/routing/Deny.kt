/*
 * Decision recording its origin, a reason and whether it was cancelled.
 */
package app.routing

data class Deny(
    val origin: Origin,
    val reason: String,
    val cancelled: Boolean,
) : Decision
