package app.actions

import android.content.Context
import org.json.JSONObject

/**
 * A group of tools offered to the LLM: their names, their [ToolEntry]s (metadata and schema) and
 * the executor. Providers are registered with the agent's ToolDispatcher at start.
 */
interface ToolProvider {
    val toolNames: Set<String>
    val tools: List<ToolEntry>

    /** Runs tool [name] with its parsed arguments; the result text goes back to the model. */
    fun execute(context: Context, name: String, arguments: JSONObject): String
}
