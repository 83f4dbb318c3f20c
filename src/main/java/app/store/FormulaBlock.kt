package app.store

/**
 * Holds the TeX source as given; nothing is parsed here.
 */
data class FormulaBlock(val tex: String) : MarkdownBlock
