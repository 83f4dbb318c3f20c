package app.ffmpeg

import android.content.Context
import app.logging.Logger

/** Notes an operation on the environment that runs no guest command (e.g. its removal) in the log. */
fun emitCmdRecord(context: Context, label: String) {
    Logger.i("ShellRunner", "$label: " + ShellRunner.envDir(context).absolutePath)
}
