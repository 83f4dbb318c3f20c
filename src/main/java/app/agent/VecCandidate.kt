/*
 * Immutable value holding a chunk's id, text, document, index and cos.
 */
package app.agent

internal data class VecCandidate(
    val id: Long,
    val text: String,
    val docName: String,
    val chunkIdx: Int,
    val cos: Double,
)
