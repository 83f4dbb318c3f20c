/*
 * Packages a readSkillFile call with a context and agent as a suspending function value.
 */
package app.store

import app.agent.AgentInfo
import android.content.Context

class AutoStartCoroutine(
    private val context: Context,
    private val agent: AgentInfo
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        return readSkillFile(context, agent)
    }
}
