package app.agent

import org.json.JSONObject

/**
 * The file a tool call touched, as its card shows it: the tool's candidate arguments
 * ([AgentStep.toolAccessSpecs]) are tried in order and the first one set in [args] names the
 * file. Tools that touch no file give none. [rawArgs] is the call's argument text as sent.
 */
fun extractArtifacts(toolName: String, rawArgs: String?, args: JSONObject): List<Artifact> {
    val spec = AgentStep.toolAccessSpecs[toolName] ?: return emptyList()
    val path = spec.paths.map { args.optString(it as String) }.firstOrNull { it.isNotBlank() } ?: return emptyList()
    return listOf(Artifact(path, path.trimEnd('/').substringAfterLast('/'), spec.operation))
}
