/*
 * Carries a picked text's name and contents, whether it was truncated, and an optional saved path.
 */
package app.store

data class PickedText(
    val name: String,
    val text: String,
    val truncated: Boolean,
    val savedPath: String?,
)
