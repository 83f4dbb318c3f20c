/*
 * Value pairing a text fragment with a one-character kind, equal only when both match.
 */
package app.agent

import app.text.ComposeHelpers

class CharOp(val text: String, val kind: Char) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CharOp) {
            return false
        }
        val op = other
        if (kind != op.kind) {
            return false
        }
        if (text != op.text) {
            return false
        }
        return true
    }

    /**
     * Adds the text hash to 31 times the kind's hash; for kind 'a' (code 97) that gives 3007 plus
     * the text's hash.
     */
    override fun hashCode(): Int {
        val kindHash = Character.hashCode(kind) * 31
        return text.hashCode() + kindHash
    }

    override fun toString(): String {
        return ComposeHelpers.appendTwoStrings(StringBuilder("Op(kind=").append(kind).append(", text="), text, ")")
    }
}
