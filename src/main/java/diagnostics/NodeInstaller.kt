package diagnostics

import android.content.Context
import app.ffmpeg.Available
import app.ffmpeg.Labeled
import app.ffmpeg.SetupStep
import app.ffmpeg.ShellRunner
import app.ffmpeg.Stage
import app.ffmpeg.Unavailable

/**
 * Installs the Node.js add-on (Debian's `nodejs` and `npm`) in the Linux environment, reporting
 * apt's phases as install stages; null label (Available) on success, else the reason.
 */
fun loadLabeledResult(progress: (Stage, Int) -> Unit, context: Context, isCancelled: Function0<*>): Labeled {
    progress(Stage.CHECK, -1)
    if (isCancelled() == true) return Unavailable("已取消")
    val result = ShellRunner.installPackages(context, listOf("nodejs", "npm"), 900L) { p ->
        val stage = when (p.phase) {
            SetupStep.UPDATE, SetupStep.DEPS -> Stage.CHECK
            SetupStep.FETCH -> Stage.DOWNLOAD
            SetupStep.UNPACK -> Stage.EXTRACT
            SetupStep.SETUP -> Stage.CONFIGURE
        }
        progress(stage, p.percent)
    }
    if (!result.isSuccessful) return Unavailable(result.stderrTail(3).ifBlank { result.describe() })
    progress(Stage.DONE, 100)
    return Available("node")
}
