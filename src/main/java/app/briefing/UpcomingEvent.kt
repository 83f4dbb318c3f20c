/*
 * Gives an upcoming event value equality and hashing over its id, begin time and title, so
 * duplicate events compare equal in sets and maps.
 */
package app.briefing

/** An upcoming event with its id, begin time and title. */
class UpcomingEvent(val eventId: Long, @JvmField val begin: Long, @JvmField val title: String) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is UpcomingEvent) return false
		if (this.eventId != other.eventId) return false
		if (this.begin != other.begin) return false
		if (this.title != other.title) return false
		return true
	}

    /**
     * Mixes the three fields in the same order that equals checks them, so equal events share a
     * hash.
     */
    override fun hashCode(): Int {
		var result = eventId.hashCode()
		result = 31 * result + begin.hashCode()
		result = 31 * result + title.hashCode()
		return result
	}

    override fun toString(): String = "UpcomingEvent(eventId=$eventId, begin=$begin, title=$title)"
}
