package app.store

/** Code block with its language. */
data class CodeBlock(
    val lang: String,
    val code: String,
) : MarkdownBlock
