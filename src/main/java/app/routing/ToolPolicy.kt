package app.routing

import android.content.Context
import app.agent.ToolDispatcher
import app.agent.Verdict
import org.json.JSONObject

/**
 * The one gate every tool call passes, whoever makes it ([PolicyScope]): the handlers first (unknown
 * tools, run_shell's command review, the AIUI page's visible tools), then a tool switched off on
 * the Tools page, then a tool whose policy asks for the user's confirmation. A call made with no
 * user at hand (an AIUI page, a motion rule) cannot ask, so an [Ask] becomes a [Deny] there.
 * Null lets the call run.
 */
object ToolPolicy {
    val handlers: List<ActivityValueHandler> = listOf(ShellToolHandler(1), PageToolHandler(), ShellToolHandler(0))

    fun evaluate(scope: PolicyScope, name: String, args: JSONObject, localOnly: Boolean, context: Context, maxReasonChars: Int = 400): Decision? {
        val call = ToolCallContext(scope, name, args, localOnly, scope != PolicyScope.CONVERSATION, ToolDispatcher.isEnabled(context, name), null)
        var decision = handlers.filter { scope in it.allKinds() }.firstNotNullOfOrNull { it.evaluate(call) }
        if (decision == null && call.enabled == false) decision = Deny(Origin.DISABLED, "工具 $name 已在工具设置里关闭", false)
        if (decision == null && call.resolveDecision() == Verdict.BLOCK) {
            decision = Ask(Origin.RISK, "「${ToolDispatcher.describeCall(context, name, args)}」需要你确认后才会执行", true, emptyList())
        }
        if (decision is Ask && call.unattended) decision = Deny(decision.origin, decision.prompt, false)
        return if (decision is Deny && decision.reason.length > maxReasonChars) decision.copy(reason = decision.reason.take(maxReasonChars) + "…") else decision
    }
}
