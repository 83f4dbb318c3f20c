/*
 * Reports an export outcome: with no error text held it shows a long toast built from the failure
 * text, or "unknown"; otherwise it hands the error, the session output and a status line to
 * ChatStore.showStatus.
 */
package app.store

import android.content.Context
import android.widget.Toast
import com.belvidex.phone.R
import kotlin.jvm.internal.Ref
import app.ffmpeg.ExecResult
import app.ffmpeg.ShellSession

fun showStatusToast(
    exportError: Ref.ObjectRef<String?>,
    context: Context,
    statusState: ExecResult,
    result: ShellSession?,
) {
    if (exportError.element == null) {
        val hint = statusState.failure
        val body = context.getString(R.string.chat_status_export_saved, hint ?: "unknown")
        Toast.makeText(context, body, Toast.LENGTH_LONG).show()
    } else {
        val display = result?.output?.value.orEmpty()
        // The failure text is used when present; only otherwise is the exit code formatted in.
        val statusText = statusState.failure ?: context.getString(
            R.string.chat_status_export_failed,
            statusState.exitCode,
        )
        ChatStore.showStatus(exportError.element.orEmpty(), display, statusText)
    }
}
