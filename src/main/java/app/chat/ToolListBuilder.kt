/*
 * Builds the tool schema list for an AI request from a set of domains, and on the first build in
 * the process checks all schemas once and logs the outcome. With useBuiltin it takes the whole
 * catalog and ignores the given domains; otherwise it uses only those domains plus pseudo tools
 * chosen by the flags.
 */
package app.chat

import app.agent.AskUserTool
import app.agent.GroupToolScope
import app.agent.InteractionTool
import app.agent.MemoryStore
import app.agent.ToolDispatcher
import app.agent.ToolSchemaValidator
import app.agent.WebTools
import app.logging.Logger as AppLog
import org.json.JSONObject

class ToolListBuilder(
    val useBuiltin: Boolean,
    val service: AiSessionState,
    val filterHidden: Boolean,
    val options: GroupToolScope,
    val includeExtra: Boolean,
    val hideInternal: Boolean,
    val includeWeb: Boolean,
    val filter: String?,
) : (Set<String>) -> List<JSONObject> {
    override fun invoke(domains: Set<String>): List<JSONObject> {
        val list: MutableList<JSONObject>
        if (useBuiltin) {
            val allowed = ToolDispatcher.allowedNames()
            // Hidden tools are not filtered in this call; they are removed afterwards only when
            // filterHidden is set, and only names in the allowed set are kept.
            var built = ToolDispatcher.buildTools(
                service.host.context,
                ToolDispatcher.allDomains,
                false,
                options
            ).filter { allowed.contains(ToolDispatcher.toolName(it)) }
            if (filterHidden) {
                built = built.filter { !ToolDispatcher.registry().hiddenNames.contains(ToolDispatcher.toolName(it)) }
            }
            list = built.toMutableList()
        } else {
            list = ToolDispatcher.buildTools(service.host.context, domains, filterHidden, options).toMutableList()
            // The memory schema needs includeExtra and no hideInternal; the interaction and
            // ask-user schemas need only no hideInternal.
            if (includeExtra && !hideInternal) {
                list.add(MemoryStore.schema)
            }
            if (!hideInternal) {
                list.add(InteractionTool.schema)
                list.add(AskUserTool.schema)
            }
            if (includeWeb) {
                // filter is only checked against null: the two filtered web tools come first when
                // it is set, and the other three are added whenever includeWeb is true.
                if (filter != null) list.add(WebTools.filteredPrimary)
                if (filter != null) list.add(WebTools.filteredSecondary)
                list.add(WebTools.core)
                list.add(WebTools.extended)
                list.add(WebTools.supplementary)
            }
        }
        // 工具 schema 自检只在第一次构建清单时执行
        if (AiSessionState.schemaChecked.compareAndSet(false, true)) {
            runCatching {
                val issues = ToolDispatcher.registry().issues.toMutableList()
                // The pseudo tools are checked whether or not this list holds them, each keyed by
                // its function name or an empty string when that is missing.
                val named = listOf(
                    InteractionTool.schema,
                    AskUserTool.schema,
                    WebTools.filteredPrimary,
                    WebTools.filteredSecondary,
                    WebTools.core,
                    WebTools.extended,
                    WebTools.supplementary,
                    MemoryStore.schema,
                ).map { Pair(it.optJSONObject("function")?.optString("name") ?: "", it) }
                issues.addAll(ToolSchemaValidator.validate(named))
                if (issues.isEmpty()) {
                    AppLog.info("AiConversationService", "工具 schema 自检通过：全量目录 + 伪工具全部合规")
                } else {
                    AppLog.warn(
                        "AiConversationService",
                        "工具 schema 自检发现问题（会让 AI 请求被服务端整体拒绝 400）：\n" + issues.joinToString("\n")
                    )
                }
            }.exceptionOrNull()?.let {
                AppLog.warn("AiConversationService", "工具 schema 自检异常：" + it.message)
            }
        }
        return list
    }
}
