/*
 * Holds a failure reason as text as one kind of Outcome.
 */
package app.agent

data class Fail(val reason: String) : Outcome
