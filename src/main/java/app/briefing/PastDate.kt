package app.briefing

import app.nav.NavAction

/** Input naming a time that has already passed, kept as [raw]. */
class PastDate(val raw: String) : NavAction() {
	/**
	 * Equality compares raw only; NavAction state is ignored.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is PastDate) return false
		if (this.raw != other.raw) return false
		return true
	}

    override fun hashCode(): Int = raw.hashCode()

    /**
     * Prints "Past", not the class name.
     */
    override fun toString(): String = "Past(raw=$raw)"
}
