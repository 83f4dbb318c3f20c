package app.store

/**
 * Equality and hash depend only on code, so two keys with equal codes match in maps and sets.
 */
class ChartBlock(
    val code: String
) : MarkdownBlock {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChartBlock) return false
        if (code != other.code) return false
        return true
    }

    override fun hashCode(): Int = code.hashCode()

    override fun toString(): String = "Chart(code=$code)"
}
