/*
 * Runs one deferred side effect chosen by an integer id, using a context and a string payload. Ids
 * 0 and 2 write the payload as text to fixed JSON files in the app's files directory. Ids 1 and 3
 * delete a file that ChatStore derives from the payload. Id 4 copies the payload to the clipboard,
 * and every other id reconnects a configured server.
 */
package app.store

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import app.agent.FileUtils
import app.mcp.registry.McpAuthManager
import app.mcp.registry.McpRegistry
import app.mcp.registry.McpServerConfig
import app.ui.compose.ViewHelpers
import com.belvidex.phone.ai.mcp.McpCallbackActivity
import java.io.File

class PendingAction(
    val context: Context,
    val actionId: Int,
    val payload: String
) : () -> Unit {
    /**
     * Fixes the id at 5, which no branch names, so these instances always take the reconnect
     * branch.
     */
    constructor(context: Context, activity: McpCallbackActivity, payload: String) : this(context, 5, payload)

    override fun invoke() {
        when (actionId) {
            0 -> {
                val file = File(context.filesDir, "chat_sessions.json")
                FileUtils.writeText(file, payload)
            }
            1 -> {
                // Here the payload is the key ChatStore uses to locate the file, not content to
                // write.
                val file = ChatStore.dataFile(context, payload)
                file.delete()
            }
            2 -> {
                val file = File(context.filesDir, "chat_groups.json")
                FileUtils.writeText(file, payload)
            }
            3 -> {
                val file = ChatStore.dataFile(context, payload)
                file.delete()
            }
            4 -> {
                // Failures are caught and dropped; if the clipboard call throws, the toast is not
                // shown.
                runCatching {
                    val service = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    service?.setPrimaryClip(ClipData.newPlainText("leqi-code", payload))
                    Toast.makeText(context, R.string.code_copied, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Reconnect the server whose id matches the payload
                var foundServer: McpServerConfig? = null
                // Takes the first server whose id equals the payload; when none matches, nothing
                // is synced or logged.
                for (server in McpAuthManager.loadServers(context)) {
                    if (server.id == payload) { foundServer = server; break }
                }
                val server = foundServer
                if (server != null) {
                    val result = kotlin.runCatching { McpRegistry.syncServer(context, server) }
                    result.exceptionOrNull()?.let { err ->
                        ViewHelpers.logWarning("reconnect after oauth failed: ", err.message, "McpCallback")
                    }
                }
            }
        }
    }
}
