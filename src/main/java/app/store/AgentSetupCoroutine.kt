/*
 * Removes an installed agent and returns a localized message describing how setup finished. invoke
 * first unregisters the agent, then runs the optional cleanup steps, and then clears the agent's
 * data. Any failure in these steps is swallowed by safe. The message depends on whether the agent
 * counts as local. When it does, a DeleteAixJob runs blocking on the IO dispatcher, and its error
 * text, if any, ends up in the result.
 */
package app.store

import android.content.Context
import app.agent.AgentInfo
import app.agent.AgentRegistry
import app.agent.AgentToolkit
import app.agent.DeleteAixJob
import app.agent.PurgeTargets
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.File

class AgentSetupCoroutine(
    private val context: Context,
    private val config: AgentInfo,
    private val requireOfficial: Boolean,
    private val cleanup: Boolean,
) : suspend (CoroutineScope) -> String {

    // 各清理步骤的失败被忽略
    private fun safe(block: () -> Unit) = runCatching(block)

    override suspend fun invoke(scope: CoroutineScope): String {
        // local is true only when requireOfficial is set and source is not exactly "official";
        // with requireOfficial false the online message is always returned.
        val local = requireOfficial && config.source != "official"
        AgentRegistry.unregister(context, config.agentId)
        if (cleanup) {
            safe { config.localPath?.let { File(it).deleteRecursively() } }
            // A null or blank purge target skips purging entirely.
            safe { config.purgeTarget?.takeIf { it.isNotBlank() }?.let { PurgeTargets.purge(context, it) } }
        }
        safe { AgentToolkit.clearData(context, config.agentId) }
        val name = config.name
        return if (!local) return context.getString(R.string.agent_setup_installed_online, name)
        else {
            val errorMsg = if (config.agentId.isBlank()) "agentId 为空"
            else {
                val app = context.applicationContext as? LabApplication
                if (app == null) "应用上下文异常"
                else runBlocking(Dispatchers.IO, DeleteAixJob(app, config.agentId))
            }
            // A null errorMsg means the delete job succeeded; a blank agentId, a
            // non-LabApplication context or a job error string all produce the no_aix variant.
            if (errorMsg == null) context.getString(R.string.agent_setup_installed_local, name)
            else context.getString(R.string.agent_setup_installed_local_no_aix, errorMsg)
        }
    }
}
