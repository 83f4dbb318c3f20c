package app.store

import android.content.Context
import app.agent.AgentInfo
import com.belvidex.phone.app.LabApplication
import java.io.File

/**
 * Install an AIUI package to glasses: push the cached `.aix` package for [agent.agentId]
 * if it exists, otherwise install by [agent.agentId].
 * @return Result message to show in UI
 */
internal class AiuiPackageInstaller(
    private val context: Context,
    private val agent: AgentInfo,
    private val app: LabApplication,
) : suspend () -> String {
    override suspend fun invoke(): String {
        // mkdirs leaves an existing directory as it is, so repeat installs reuse the same cache.
        val cacheDir = File(context.filesDir, "aiui_packages").apply { mkdirs() }
        val cachedApk = File(cacheDir, "${agent.agentId}.aix")
        // A cached package takes priority; isFile is false when the file is missing or is a
        // directory.
        return if (cachedApk.isFile) {
            val result = app.cxrL.pushR12Apk(cachedApk)
            // A null or unrecognized result shows the failure message with code -1.
            when (result?.trim()) {
                "OK" -> context.getString(R.string.aiui_pushed_to_glasses, agent.name)
                "PUSHED_OPEN_FAILED" -> context.getString(R.string.aiui_pushed_open_failed, agent.name)
                else -> context.getString(R.string.aiui_install_failed_code, -1)
            }
        } else {
            val code = app.cxrL.installAgent(agent.agentId)
            // Only 0 counts as success; any other code is shown in the failure message.
            if (code == 0) {
                context.getString(R.string.aiui_installed_on_glasses, agent.name)
            } else {
                context.getString(R.string.aiui_install_failed_code, code)
            }
        }
    }
}
