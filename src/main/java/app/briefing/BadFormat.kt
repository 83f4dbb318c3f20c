package app.briefing

import app.nav.NavAction

/** Input that could not be parsed, kept as [raw]. */
class BadFormat(val raw: String) : NavAction() {
	/**
	 * Equality compares raw only; NavAction state is ignored.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is BadFormat) return false
		if (this.raw != other.raw) return false
		return true
	}

    override fun hashCode(): Int = raw.hashCode()

    override fun toString(): String = "BadFormat(raw=$raw)"
}
