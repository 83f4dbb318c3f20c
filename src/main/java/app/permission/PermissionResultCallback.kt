package app.permission

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.ffmpeg.ExecResult

/** What a code run's result tells the user ([kind] 2: a toast with the end of its output, or why it failed). */
class PermissionResultCallback(private val context: Context, private val kind: Int) : (ExecResult) -> Unit {
    override fun invoke(result: ExecResult) {
        val text = when (kind) {
            2 -> if (result.exitCode == 0) result.stdout.trim().lines().lastOrNull().orEmpty().ifBlank { "exit 0" }
                 else "exit ${result.exitCode}: " + result.stderr.trim().lines().takeLast(3).joinToString("\n")
            else -> result.stdout
        }
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_LONG).show() }
    }
}
