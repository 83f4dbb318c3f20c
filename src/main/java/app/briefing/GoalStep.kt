/*
 * Gives a goal step value equality over its id, title and done flag, with a matching hash and text
 * form.
 */
package app.briefing

/** One step of a goal and whether it is done. */
class GoalStep(val id: String, val title: String, val done: Boolean) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is GoalStep) return false
		if (this.id != other.id) return false
		if (this.title != other.title) return false
		if (this.done != other.done) return false
		return true
	}

    /**
     * Hashes the three fields with the usual 31 multiplier, in the same order that equals compares
     * them, so equal steps hash alike.
     */
    override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + title.hashCode()
		result = 31 * result + done.hashCode()
		return result
	}

    override fun toString(): String = "GoalStep(id=$id, title=$title, done=$done)"
}
