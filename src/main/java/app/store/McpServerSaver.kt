/*
 * Turns editor form state into an McpServerConfig copied from the template and passes it to onSave
 * when invoked. The input text is parsed into an optional server name and a quoted shell command,
 * non-blank bearer text becomes an Authorization header, and the result is always marked
 * untrusted.
 */
package app.store

import androidx.compose.runtime.MutableState
import app.mcp.registry.McpServerConfig
import org.json.JSONObject

internal class McpServerSaver(
    private val template: McpServerConfig,
    private val bearerState: MutableState<String>,
    private val jsonInputState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val argsState: MutableState<String>,
    private val hideEnv: Boolean,
    private val enabledState: MutableState<Boolean>,
    private val onSave: (McpServerConfig) -> Unit
) : () -> Unit {
    override fun invoke() {
        val bearer = bearerState.value
        val headers = if (bearer.isBlank()) emptyMap() else mapOf("Authorization" to bearer)

        // Input is either a plain command line or a JSON config, optionally wrapped in "mcpServers"
        val jsonConfig = jsonInputState.value.trim()
        // This is null when the input isn't brace-wrapped, isn't valid JSON, has mcpServers with
        // no object entry, or has a blank command; the raw text then becomes the command.
        val parsedJson: Pair<String?, String>? = runCatching {
            val trimmedJson = jsonConfig.trim()
            if (!trimmedJson.startsWith("{") || !trimmedJson.endsWith("}")) null
            else {
                val root = JSONObject(trimmedJson)
                val servers = root.optJSONObject("mcpServers")
                // Takes the first mcpServers key whose value is an object, e.g. "fs" with its
                // block; with no mcpServers the root itself is read as the block.
                val serverBlock = servers?.let { serversRegistry ->
                    val firstName = serversRegistry.keys().asSequence().firstOrNull { serversRegistry.optJSONObject(it) != null }
                        ?: return@let null
                    firstName to serversRegistry.optJSONObject(firstName)
                }
                val blk = serverBlock?.second ?: root
                val cmd = blk.optString("command")
                if ((servers != null && serverBlock == null) || cmd.isBlank()) null
                else {
                    val envPairs = blk.optJSONObject("env")?.let { envObj ->
                        envObj.keys().asSequence().mapNotNull { key ->
                            val v = envObj.optString(key)
                            if (key.isBlank() || v.isBlank()) null else key to v
                        }.toList()
                    }.orEmpty()
                    // Env pairs become quoted KEY=value words, each followed by a space, so env
                    // {A:1}, command npx and args [-y] give quoted A=1, npx and -y joined by
                    // single spaces.
                    val prefix = envPairs.joinToString(separator = "") { (k, v) -> "${shellQuote("$k=$v")} " }
                    val argsTail = blk.optJSONArray("args")?.let { arr ->
                        (0 until arr.length()).mapNotNull { i -> arr.optString(i).trim().takeIf { it.isNotEmpty() } }
                    }.orEmpty().joinToString(separator = "") { " ${shellQuote(it)}" }
                    val joined = buildString {
                        append(prefix)
                        append(shellQuote(cmd))
                        append(argsTail)
                    }
                    val name = serverBlock?.first
                    name to joined
                }
            }
        }.getOrNull()

        val (jsonName, fullCommand) = parsedJson ?: (null to jsonConfig)
        // A typed name wins; otherwise the JSON server name is used, then the trimmed args field,
        // then the whole command.
        val finalName = if (nameState.value.isBlank()) {
            jsonName ?: argsState.value.trim().ifBlank { fullCommand }
        } else {
            nameState.value.trim()
        }

        // When hideEnv is set, the args field is not stored as the URL.
        val finalUrl = if (hideEnv) "" else argsState.value.trim()

        val newModel = template.copy(
            name = finalName,
            url = finalUrl,
            headers = headers,
            stdioCommand = fullCommand,
            enabled = enabledState.value,
            trusted = false
        )
        onSave(newModel)
    }
}
