package app.store

/**
 * One block of a reply's Markdown, as [ChatMarkdown.parseBlocks] splits it and
 * [ChatMarkdownContent] draws it.
 */
sealed interface MarkdownBlock

/** A `#` heading of [level] 1–6. */
data class HeadingBlock(val text: String, val level: Int) : MarkdownBlock

/** A `---` line. */
object RuleBlock : MarkdownBlock
