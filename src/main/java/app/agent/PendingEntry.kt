/*
 * Pending pairs a Long id with a text string.
 */
package app.agent

data class Pending(val id: Long, val text: String)
