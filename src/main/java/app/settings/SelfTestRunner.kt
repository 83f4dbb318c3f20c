/*
 * Runs the environment script on the IO dispatcher and writes a combined report into Compose
 * state. statusState is SELFTEST while the script runs and goes back to NONE once the output is
 * set.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.ShellRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runSelfTest(
    context: Context,
    statusState: MutableState<InstallStep>,
    outputState: MutableState<String?>,
    errorState: MutableState<String?>,
) {
    statusState.value = InstallStep.SELFTEST
    outputState.value = null
    errorState.value = null
    val ctx = ShellRunner.describe(context)
    val r = withContext(Dispatchers.IO) {
        runEnvironmentScript(context)
    }
    val sb = StringBuilder()
    // On a launch failure only the failure is reported. Otherwise the report is trimmed stdout,
    // then trimmed stderr, a placeholder when both are blank, and finally the exit code.
    if (!r.isLaunched) {
        sb.append("未能启动：").append(r.failure)
    } else {
        if (r.stdout.isNotBlank()) sb.append(r.stdout.trim())
        if (r.stderr.isNotBlank()) {
            if (sb.isNotEmpty()) sb.append("\n")
            sb.append(r.stderr.trim())
        }
        if (sb.isEmpty()) sb.append("（没有输出）")
        sb.append("\n\n退出码 ").append(r.exitCode)
    }
    outputState.value = ctx + "\n\n" + sb
    statusState.value = InstallStep.NONE
}
