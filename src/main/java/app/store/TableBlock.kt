package app.store

/**
 * As a data class, equality and copy cover header, aligns and rows, with lists compared by
 * content. An align is 'l', 'c' or 'r'.
 */
data class TableBlock(
    val header: List<String>,
    val aligns: List<Char>,
    val rows: List<List<String>>
) : MarkdownBlock
