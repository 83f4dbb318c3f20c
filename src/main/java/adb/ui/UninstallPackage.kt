/*
 * Uninstalls an app through package-manager shell commands, trying the user 0 form and then the
 * plain form, and returns a status message.
 */
package adb.ui

import app.timer.AdbClient

class UninstallPackage(private val shell: AdbClient) {
    fun invoke(packageName: String): String {
        val result = shell.shell("pm uninstall --user 0 $packageName 2>&1", 15000)
        if (result.contains("Exception", ignoreCase = false) ||
            result.contains("Error", ignoreCase = false) ||
            result.contains("Failure", ignoreCase = false)
        ) {
            // Runs only if the first output contains "Exception", "Error" or "Failure", matched
            // case-sensitively.
            val result2 = shell.shell("pm uninstall $packageName 2>&1", 15000)
            if (result2.contains("Exception", ignoreCase = false) ||
                result2.contains("Error", ignoreCase = false) ||
                result2.contains("Failure", ignoreCase = false)
            ) {
                return "Uninstall failed: $packageName"
            }
        }
        return "Uninstalled $packageName"
    }
}
