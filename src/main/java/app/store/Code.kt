package app.store

/** Code block with its language. */
data class Code(
    val lang: String,
    val code: String,
) : UiEvent
