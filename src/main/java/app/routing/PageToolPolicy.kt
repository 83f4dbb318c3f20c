package app.routing

import app.agent.ToolDispatcher
import app.agent.ToolRisk

/**
 * What an AIUI page on the glasses may call: read-only tools and tools made for pages, the tools of
 * the allowed domains, never the tools in [denyTools].
 */
object PageToolPolicy {
    val allowedDomains: Set<String> = setOf("aiui")
    val denyTools: Set<String> = setOf("run_shell", "call_phone", "execute_subtask", "record_glasses_video")

    fun pageVisibleTools(): Set<String> =
        ToolDispatcher.registry().tools.filter { !it.hidden && (it.pageOnly || it.risk == ToolRisk.READ_ONLY) }.map { it.name }.toSet()

    /** The domain (tool group) of tool [name], null when no such tool is registered. */
    fun domainOf(name: String): String? = ToolDispatcher.registry().toolsByName[name]?.group

    /** Why the page may not call [name], or null when it may. */
    fun allowedReason(name: String, allowed: Set<String>, domainOf: (String) -> String?, allowedDomains: Set<String>, denyTools: Set<String>): String? = when {
        name in denyTools -> "页面不能调用 $name"
        name in allowed || domainOf(name) in allowedDomains -> null
        else -> "$name 不在当前页面可用的工具里"
    }
}
