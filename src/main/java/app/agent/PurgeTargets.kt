package app.agent

import android.content.Context
import com.belvidex.phone.app.LabApplication
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The AIUI agents the phone keeps (`aiui_agents.json` in the app's files), newest first, and the
 * local packages they leave behind.
 */
object PurgeTargets {
    private fun file(context: Context) = File(context.filesDir, "aiui_agents.json")

    @Synchronized
    fun load(context: Context): List<AgentInfo> {
        val f = file(context)
        if (!f.isFile) return emptyList()
        val array = runCatching { JSONArray(f.readText()) }.getOrElse { return emptyList() }
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            AgentInfo(
                agentId = o.getString("agentId"),
                name = o.optString("name"),
                source = o.optString("source", "official"),
                label = o.optString("label").ifEmpty { null },
                localPath = o.optString("localPath").ifEmpty { null },
                purgeTarget = o.optString("purgeTarget").ifEmpty { null },
                projectName = o.optString("projectName").ifEmpty { null },
                active = o.optBoolean("active"),
                updatedAt = o.optLong("updatedAt"),
                isConfigurable = o.optBoolean("isConfigurable", true),
                autoRepair = o.optBoolean("autoRepair"),
            )
        }
    }

    @Synchronized
    fun save(context: Context, agents: List<AgentInfo>) {
        val array = JSONArray()
        for (a in agents) {
            array.put(
                JSONObject().put("agentId", a.agentId).put("name", a.name).put("source", a.source)
                    .put("label", a.label ?: "").put("localPath", a.localPath ?: "").put("purgeTarget", a.purgeTarget ?: "")
                    .put("projectName", a.projectName ?: "").put("active", a.active).put("updatedAt", a.updatedAt)
                    .put("isConfigurable", a.isConfigurable).put("autoRepair", a.autoRepair)
            )
        }
        file(context).writeText(array.toString())
    }

    /** Adds [agent] (replacing one with its id); its local package becomes its purge target. */
    fun register(context: Context, agent: AgentInfo) = update(context, agent)

    /** Stores [agent] in place of the one with its id, stamped now, at the top of the list. */
    @Synchronized
    fun update(context: Context, agent: AgentInfo) {
        val stamped = agent.copy(
            updatedAt = System.currentTimeMillis(),
            purgeTarget = agent.purgeTarget ?: AgentToolkit.aixFile(context, agent.name).absolutePath,
        )
        save(context, listOf(stamped) + load(context).filter { it.agentId != agent.agentId })
    }

    /** Deletes a purge target (a local package or folder); true when something was removed. */
    fun purge(context: Context, target: String): Boolean {
        val f = File(target)
        return f.exists() && f.deleteRecursively()
    }

    /** Ids of every kept agent. */
    val agentIds: List<String> get() = load(LabApplication.getInstance()).map { it.agentId }
}
