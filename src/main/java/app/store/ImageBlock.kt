package app.store

/** An image block with its alternative text and source. */
data class ImageBlock(val alt: String, val src: String) : MarkdownBlock {
    /**
     * Both fields appear verbatim, so commas inside them are not escaped.
     */
    override fun toString(): String = "Image(alt=$alt, src=$src)"
}
