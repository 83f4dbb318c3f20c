/*
 * Holds a piece of text with its id, document name and chunk index.
 */
package app.agent

data class Row(
    val id: Long,
    val text: String,
    val docName: String,
    val chunkIdx: Int,
)
