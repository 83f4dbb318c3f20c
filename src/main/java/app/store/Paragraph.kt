package app.store

/**
 * Holds the raw text as is; equality compares that text.
 */
public data class Paragraph(public val raw: String) : DiagramSpec
