/*
 * Disables an app through package-manager shell commands on the given AdbClient and returns a
 * status message for display.
 */
package adb.ui

import android.util.Log
import app.timer.AdbClient

class DisablePackage(private val shell: AdbClient) {
    fun invoke(packageName: String): String {
        val attempts = listOf(
            "pm disable-user --user 0 $packageName 2>&1",
            "pm disable $packageName 2>&1"
        )
        for (cmd in attempts) {
            val result = shell.shell(cmd, 15000)
            Log.d("AdbShellClient", "disableApp cmd=[$cmd] result_len=${result.length} result=${result.take(200)}")
            // Output without any of these three case-sensitive words counts as success. Otherwise
            // the next command runs, and once both fail the error text is returned.
            if (!result.contains("Exception", ignoreCase = false) &&
                !result.contains("Error", ignoreCase = false) &&
                !result.contains("Killed", ignoreCase = false)
            ) {
                return "Disabled $packageName"
            }
        }
        return "Error: Cannot disable this app"
    }
}
