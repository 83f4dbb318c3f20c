/*
 * Enables an app through package-manager shell commands. It tries the user 0 form first and uses
 * the plain form only when that output names an exception or error.
 */
package adb.ui

import android.util.Log
import app.timer.AdbClient

class EnablePackage(private val shell: AdbClient) {
    fun invoke(packageName: String): String {
        val result = shell.shell("pm enable --user 0 $packageName 2>&1", 15000)
        Log.d("AdbShellClient", "enableApp cmd=[pm enable --user 0 $packageName] result_len=${result.length} result=${result.take(200)}")
        // Failure means the output contains "Exception" or "Error", matched case-sensitively.
        if (!result.contains("Exception", ignoreCase = false) && !result.contains("Error", ignoreCase = false)) {
            return "Enabled $packageName"
        }
        val result2 = shell.shell("pm enable $packageName 2>&1", 15000)
        if (result2.contains("Exception", ignoreCase = false) || result2.contains("Error", ignoreCase = false)) {
            return "Error: Cannot enable this app"
        }
        return "Enabled $packageName"
    }
}
