package app.agent

import com.belvidex.phone.app.LabApplication

/**
 * The agent's tool confirmations waiting on the glasses ([GlassLinkHub.toolConfirmations][app.glasses2.GlassLinkHub.toolConfirmations]),
 * which a nod or a shake of the head answers (the motion rules' tick, BackgroundTask2 7).
 */
class AgentHub private constructor() {
    private fun confirmations() = LabApplication.getInstance().takeIf { it.hasCxrL() }?.cxrL?.hub?.toolConfirmations

    /** Ids of the confirmations that wait. */
    val pendingApprovals: List<String> get() = confirmations()?.pending().orEmpty()

    /** Answers a waiting confirmation: [yes] confirms, else denies. */
    fun answerApproval(yes: Boolean) {
        val c = confirmations() ?: return
        c.pending().firstOrNull()?.let { c.resolve(it, yes) }
    }

    companion object {
        @JvmField val instance = AgentHub()
    }
}
