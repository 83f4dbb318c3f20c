package app.actions

import android.content.Context
import app.agent.ToolRisk
import app.agent.TrustLevel
import app.bluetooth.BluetoothHelpers
import app.ffmpeg.ExecResult
import app.ffmpeg.Failed
import app.ffmpeg.ShellRunner
import app.ffmpeg.ShellSessionManager
import app.ffmpeg.Started
import app.ffmpeg.WebPageStore
import org.json.JSONObject

/**
 * The agent's tools on the phone's Linux environment: a shell command (waited for, or in the
 * background as a run that list_runs/read_run_output follow), a script from the shared folder,
 * and a web preview of a server command.
 */
object ShellTools : ToolProvider {
    override val toolNames = setOf("run_shell", "run_script", "start_web_preview")

    private fun str(d: String) = mapOf("type" to "string", "description" to d)

    override val tools: List<ToolEntry>
        get() = listOf(
            ToolEntry(
                "run_shell", "shell", R.string.tl_tool_run_shell, R.string.td_tool_run_shell,
                risk = ToolRisk.LOCAL_SIDE_EFFECT, contentTrust = TrustLevel.UNTRUSTED_EXTERNAL, statusText = "Running a command…",
                schema = BluetoothHelpers.buildToolSchema(
                    "run_shell",
                    "Run a shell command in the phone's Linux environment (bash; the shared folder is /mnt/lab). " +
                        "Returns its exit code and output. background=true starts it as a run and returns its runId at once " +
                        "(follow it with read_run_output, write_run_input, stop_run).",
                    mapOf(
                        "type" to "object",
                        "properties" to mapOf(
                            "command" to str("The command"),
                            "background" to mapOf("type" to "boolean", "description" to "Run in the background, default false"),
                            "timeoutSec" to mapOf("type" to "integer", "description" to "Seconds to wait, default 120, at most 1800", "minimum" to 1, "maximum" to 1800),
                        ),
                        "required" to listOf("command"),
                    ),
                ),
            ),
            ToolEntry(
                "run_script", "shell", R.string.tl_tool_run_script, R.string.td_tool_run_script,
                risk = ToolRisk.LOCAL_SIDE_EFFECT, contentTrust = TrustLevel.UNTRUSTED_EXTERNAL, statusText = "Running a script…",
                schema = BluetoothHelpers.buildToolSchema(
                    "run_script",
                    "Run a script saved in the shared folder's scripts directory (/mnt/lab/scripts/<name>) with bash.",
                    mapOf("type" to "object", "properties" to mapOf("name" to str("File name of the script")), "required" to listOf("name")),
                ),
            ),
            ToolEntry(
                "start_web_preview", "shell", R.string.tl_tool_start_web_preview, R.string.td_tool_start_web_preview,
                risk = ToolRisk.LOCAL_SIDE_EFFECT, contentTrust = TrustLevel.UNTRUSTED_EXTERNAL, statusText = "Starting a web preview…",
                schema = BluetoothHelpers.buildToolSchema(
                    "start_web_preview",
                    "Start a web server command in the Linux environment for the user to preview; it must listen on " +
                        "127.0.0.1 at \$PREVIEW_PORT. Returns the preview address once the page answers.",
                    mapOf("type" to "object", "properties" to mapOf("command" to str("The server command")), "required" to listOf("command")),
                ),
            ),
        )

    override fun execute(context: Context, name: String, arguments: JSONObject): String = when (name) {
        "run_shell" -> {
            val command = arguments.optString("command")
            when {
                command.isBlank() -> "Missing argument: command."
                arguments.optBoolean("background") -> ShellSessionManager.startSession(context, command, command.take(40), 0) { _, _ -> Unit }
                    ?.let { "Started in the background as ${it.id}. Use read_run_output to see its output." }
                    ?: "The run did not start (see list_runs, or whether the environment is installed)."
                else -> describe(ShellRunner.run(context, command, arguments.optLong("timeoutSec", 120).coerceIn(1, 1800)))
            }
        }
        "run_script" -> {
            val script = arguments.optString("name")
            if (script.isBlank() || '/' in script || script.startsWith(".")) "No such script: $script."
            else describe(ShellRunner.run(context, "exec bash /mnt/lab/scripts/" + ShellRunner.shellQuote(script), 600))
        }
        "start_web_preview" -> {
            val command = arguments.optString("command")
            if (command.isBlank()) "Missing argument: command."
            else when (val r = WebPageStore.loadWebPage(context, command, "")) {
                is Started -> "Preview running at ${r.info.baseUrl()} (id ${r.info.id}).\n${r.logTail}".trim()
                is Failed -> "The preview did not start: ${r.message}"
                else -> "The preview did not start."
            }
        }
        else -> throw IllegalArgumentException(name)
    }

    private fun describe(r: ExecResult): String = buildString {
        append(r.describe())
        if (r.failure != null) append(": ").append(r.failure)
        if (r.stdout.isNotBlank()) append("\n").append(r.stdout.trim().takeLast(8000))
        if (r.stderr.isNotBlank()) append("\n[stderr]\n").append(r.stderr.trim().takeLast(4000))
    }
}
