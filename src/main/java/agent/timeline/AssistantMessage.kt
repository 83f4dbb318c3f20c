package agent.timeline

/** An assistant reply; [partial] marks one cut short or written for an interrupted turn. */
data class AssistantMessage(override val turn: Int, override val step: Int? = null, val text: String, val partial: Boolean = false) : HistoryEvent { override val kind get() = EventKind.ASSISTANT_MESSAGE; override val isVisibleToUser get() = true }
