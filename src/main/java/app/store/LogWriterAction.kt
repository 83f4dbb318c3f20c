/*
 * Bundles a file name and one text line into a no-argument function object, so the write can be
 * handed around and run later.
 */
package app.store

import android.content.Context
import app.glasses2.ChartPusher
import app.permission.PermissionResult

/**
 * mode 为 0 时向日志文件追加一行，否则交给 ChartPusher 处理。
 */
class LogWriterAction(
    val mode: Int,
    val context: Context,
    val name: String,
    val line: String
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val file = AppSettings.logFile(context, name)
                // Missing parent directories are created first, because appendText does not create
                // folders. appendText itself creates the file if it does not exist.
                val parent = file.parentFile
                if (parent != null) {
                    parent.mkdirs()
                }
                file.appendText(line + "\n")
            }
            else -> ChartPusher.submit(context, name, line, PermissionResult(context))
        }
    }
}
