package agent.timeline

/** One attempt within a turn and its outcome; not visible to the user. */
data class AssistantAttempt(override val turn: Int, override val step: Int? = null, val outcome: AttemptOutcome, val detail: String?) : HistoryEvent { override val kind get() = EventKind.ASSISTANT_ATTEMPT; override val isVisibleToUser get() = false }
