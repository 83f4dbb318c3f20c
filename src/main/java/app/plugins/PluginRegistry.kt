package app.plugins

import android.content.Context

/** A skill the agent can load: its [label] and the name it is kept under ([packageName]). */
data class PluginInfo(val label: String, val packageName: String)

/** The skills a chat group can switch on or off: every skill the skills store records (`ai_skill_prefs`). */
object PluginRegistry {
    fun installed(context: Context): List<PluginInfo> =
        context.getSharedPreferences("ai_skill_prefs", Context.MODE_PRIVATE).all.keys
            .filter { it.startsWith("skill_enabled_") }
            .map { it.removePrefix("skill_enabled_") }
            .sorted()
            .map { PluginInfo(it, it) }
}
