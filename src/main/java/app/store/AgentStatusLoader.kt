/*
 * Starts the agent through the app's cxrL object, unless a package file named after the agent id
 * already exists in the private aiui_packages folder. In that case it sends a close command to the
 * AIUI client instead. Either call's integer code becomes a localized status line.
 */
package app.store

import android.content.Context
import app.glasses2.AiuiClient
import app.agent.AgentInfo
import com.belvidex.phone.app.LabApplication
import java.io.File

internal class AgentStatusLoader(
    private val context: Context,
    private val agent: AgentInfo,
    private val application: LabApplication
) : suspend () -> String {
    override suspend fun invoke(): String {
        val packagesDir = File(context.filesDir, "aiui_packages")
        // Creating the folder first leaves the existence check valid even on first launch.
        packagesDir.mkdirs()
        val resultCode = if (File(packagesDir, "${agent.agentId}.aix").isFile) {
            val aiuiClient = application.cxrL.aiui.client as AiuiClient
            aiuiClient.sendCommand("close", null, null)
        } else {
            application.cxrL.startAgent(agent.agentId)
        }
        // Only code 0 counts as success; any other code is formatted into the failure text.
        return if (resultCode == 0) context.getString(R.string.agent_start_success_status) else context.getString(R.string.agent_start_failure_status, resultCode)
    }
}
