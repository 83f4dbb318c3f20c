package app.agent

import android.content.Context

/** Removes agents from the list the phone keeps ([PurgeTargets]). */
object AgentRegistry {
    /** False when no agent had [agentId]. */
    fun unregister(context: Context, agentId: String): Boolean {
        val agents = PurgeTargets.load(context)
        val left = agents.filter { it.agentId != agentId }
        if (left.size == agents.size) return false
        PurgeTargets.save(context, left)
        return true
    }
}
