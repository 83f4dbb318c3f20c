/*
 * Pairs a file path and display label with the file operation performed on it.
 */
package app.agent

data class Artifact(
    val path: String,
    val label: String,
    val action: FileOperation,
)
