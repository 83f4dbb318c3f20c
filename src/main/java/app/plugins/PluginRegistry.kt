package app.plugins

import android.content.Context

/** A skill the agent can load: its [label] and the name it is kept under ([packageName]). */
data class PluginInfo(val label: String, val packageName: String)

/** The skills a chat group can switch on or off: every installed skill ([app.agent.SkillRepository.loadSkills]), by name. */
object PluginRegistry {
    fun installed(context: Context): List<PluginInfo> =
        app.agent.SkillRepository.loadSkills(context).map { it.name }.sorted().map { PluginInfo(it, it) }
}
