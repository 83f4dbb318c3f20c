package app.store

/**
 * Data class: two diagrams with identical code compare equal.
 */
data class DiagramBlock(val code: String) : MarkdownBlock
