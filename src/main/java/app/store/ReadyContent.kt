/*
 * Holds a file's body with its line and char counts and its truncated and directory flags.
 */
package app.store

internal data class ReadyContent(
    val body: String,
    val lines: Int,
    val chars: Int,
    val truncated: Boolean,
    val directory: Boolean
) : FileResult {
    override fun toString(): String =
        "Ready(body=$body, lines=$lines, chars=$chars, truncated=$truncated, directory=$directory)"
}
