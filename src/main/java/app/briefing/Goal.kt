/*
 * A goal record with its steps, optional deadline and next-check times, a status string and
 * timestamps.
 */
package app.briefing

data class Goal(
	val id: String,
	val title: String,
	val detail: String,
	val steps: List<GoalStep>,
	val deadlineMs: Long?,
	val nextCheckMs: Long?,
	val status: String,
	val createdAtMs: Long,
	val updatedAtMs: Long,
) {
	/**
	 * True only for the exact string "active"; any other status, including a different case, reads
	 * as inactive.
	 */
	val isActive: Boolean get() = status == "active"
}
