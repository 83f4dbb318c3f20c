package app.store

/**
 * Block quote made of text lines.
 */
data class QuoteBlock(val lines: List<String>) : MarkdownBlock
