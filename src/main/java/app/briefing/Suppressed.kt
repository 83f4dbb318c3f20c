package app.briefing


/** A decision not to notify, with its [reason]. */
class Suppressed(val reason: String) : PushDecision() {
	/**
	 * Equality depends on reason alone; state from PushDecision plays no part.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Suppressed) return false
		if (this.reason != other.reason) return false
		return true
	}

    override fun hashCode(): Int = reason.hashCode()

    override fun toString(): String = "Suppress(reason=$reason)"
}
