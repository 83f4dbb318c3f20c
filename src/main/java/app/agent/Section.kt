/*
 * Pairs a heading with content and gives the pair value equality, a matching hash and a readable
 * string form.
 */
package app.agent

class Section(val heading: String, val content: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Section) return false
        // Equality requires both fields to match, which keeps it consistent with hashCode.
        return Pair(heading, content) == Pair(other.heading, other.content)
    }

    override fun hashCode(): Int {
        return Pair(heading, content).hashCode()
    }

    override fun toString(): String {
        return "Section(heading=$heading, content=$content)"
    }
}
