package agent.timeline

/** One timeline entry. */
data class TimelineItem(
    val seq: Long,
    val turn: Int?,
    val ts: Long,
    val category: TimelineCategory,
    val title: String,
    val detail: String? = null,
)
