package agent.timeline

/**
 * One event of a session log. [turn] and [step] place it in the conversation (null for events
 * outside any turn); [kind] names it. The event classes spell their visibility three ways; each
 * overrides one.
 */
sealed interface HistoryEvent {
    val turn: Int?
    val step: Int?
    val kind: EventKind
    val isVisibleToUser: Boolean get() = isUserFacing
    val isUserFacing: Boolean get() = !isHidden
    val isHidden: Boolean get() = false
}

/** The fourteen kinds of [HistoryEvent]; [wire] is the name in the log file. */
enum class EventKind(val wire: String) {
    TURN_START("turn_start"),
    USER_MESSAGE("user_message"),
    ASSISTANT_MESSAGE("assistant_message"),
    ASSISTANT_ATTEMPT("assistant_attempt"),
    TOOL_CALL("tool_call"),
    TOOL_RESULT("tool_result"),
    CONTEXT_INJECT("context_inject"),
    TURN_END("turn_end"),
    COMPACTION_START("compaction_start"),
    COMPACTION_SUMMARY("compaction_summary"),
    COMPACTION_END("compaction_end"),
    VISIBILITY_CUT("visibility_cut"),
    SIDE_EFFECT_INTENT("side_effect_intent"),
    REFLECT("reflect"),
}

/** A stored row: the log's sequence number, when it was written, and the event. */
data class SessionEntry(val seq: Long, val timestamp: Long, val event: HistoryEvent)

/** Why a turn ended. */
enum class StopReason(val label: String) {
    COMPLETED("完成"),
    INTERRUPTED("中断"),
    ERRORED("出错"),
    RESET("重置"),
}

/** Where the message that opened a turn came from. */
enum class MessageSource(val label: String) {
    CHAT("聊天输入"),
    VOICE("语音"),
    SYSTEM("系统"),
}

/** How a failed attempt inside a turn ended (the turn itself may still complete). */
enum class AttemptOutcome(val label: String) {
    HTTP_ERROR("接口报错"),
    NETWORK_ERROR("网络失败"),
    EMPTY_REPLY("空回复"),
}

/** What a [Reflect] event reacted to; [id] is its trigger as recorded. */
enum class ReflectKind(val id: String) {
    MARKER_LEAK("marker_leak"),
    REPEATED_CALL("repeated_call"),
    INTENT_ACTION_MISMATCH("intent_action_mismatch"),
    UNVERIFIED_ASSUMPTION("unverified_assumption"),
}

/** Who let a side effect through. */
enum class IntentSource {
    USER_TAP,
    STATIC_RULE,
    JUDGE_ALLOW,
    DENIED,
}

/** Node kinds of the timeline graph. */
enum class NodeKind {
    LIFECYCLE,
    USER,
    ASSISTANT,
    TOOL_CALL,
    TOOL_RESULT,
    CONTEXT,
    ATTEMPT,
}

/** Category of a timeline row, used by the trace viewer's filter. */
enum class TimelineCategory {
    LIFECYCLE,
    MESSAGE,
    TOOL,
    INJECT,
    COMPACTION,
    CUT,
}

/** A graph edge: a tool result answers the call [from] → [to] (node seqs). */
data class Edge(val from: Long, val to: Long)

/** Per-session event counts shown in the context sheet. */
data class EventCounts(val turns: Int, val toolCalls: Int, val injects: Int, val compactions: Int)
