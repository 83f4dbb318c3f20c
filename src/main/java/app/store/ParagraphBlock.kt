package app.store

/**
 * Holds the raw text as is; equality compares that text.
 */
public data class ParagraphBlock(public val raw: String) : MarkdownBlock
