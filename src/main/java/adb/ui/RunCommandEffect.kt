/*
 * Runs one shell command with a 15000 timeout and appends its trimmed output or error as a
 * ShellEntry. In both paths it clears running on the main dispatcher.
 */
package adb.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.timer.AdbClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RunCommandEffect(shell: AdbClient, command: String, context: Context, outputProvider: () -> String, results: MutableState<List<ShellEntry>>, running: MutableState<Boolean>) {
    try {
        val result = shell.shell(command, 15000).trim()
        // Blank output becomes the shell_noop text, so no result entry is empty.
        val finalResult = if (result.isEmpty()) context.getString(R.string.shell_noop) else result
        withContext(Dispatchers.Main) { results.value = results.value + ShellEntry("result", finalResult, outputProvider()); running.value = false }
    } catch (e: Exception) {
        // Any Exception lands here, and a null message shows as null in the text.
        withContext(Dispatchers.Main) { results.value = results.value + ShellEntry("error", context.getString(R.string.log_error) + ": ${e.message}", outputProvider()); running.value = false }
    }
}
