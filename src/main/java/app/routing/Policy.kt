package app.routing

/** Where a policy decision comes from. */
enum class Origin { SHELL_STAGE, UNKNOWN_TOOL, PAGE_SCOPE, RISK, DISABLED }

/** A policy handler's answer for one tool call: [Ask] the user first, or [Deny] it. */
sealed interface Decision

/** How risky one stage of a shell command is. */
enum class Resolution(val label: String) {
    AUTO_SAFE("自动放行"),
    REVIEW_UNRESOLVED("需确认（无法静态判断）"),
    REVIEW_DANGEROUS("需确认（删除/覆盖真实文件）"),
}

/** One judged stage of a command, as shown with the confirmation prompt and kept in the log. */
data class StageEvidence(val raw: String, val resolution: Resolution, val reason: String) {
    override fun toString(): String = "$raw → ${resolution.label}"
}

/** Who makes a tool call: the chat's agent, an AIUI page on the glasses, a motion rule. */
enum class PolicyScope { CONVERSATION, AIUI_PAGE, MOTION_RULE }

/** A policy handler: for the call sources in [allKinds], [evaluate] returns a decision, or null to let the call pass. */
interface ActivityValueHandler {
    fun allKinds(): Set<PolicyScope>
    fun evaluate(call: ToolCallContext): Decision?
}
