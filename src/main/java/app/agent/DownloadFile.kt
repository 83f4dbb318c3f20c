/*
 * Pairs a display name with a file's absolute path as an immutable value.
 */
package app.agent

data class DownloadFile(
    val displayName: String,
    val absolutePath: String,
)
