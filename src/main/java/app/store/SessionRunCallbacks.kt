package app.store

import androidx.compose.runtime.MutableState
import app.ffmpeg.ExecResult
import app.ffmpeg.ShellRunRecord
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The end of a code card's session run (ShellSessionManager's onExit: the session and its record,
 * or null and the result of a run that never started): on the main thread, the card stops showing
 * busy and shows the result, unless a newer run holds [sessionId].
 */
class SessionProgressCallback(
    private val scope: CoroutineScope,
    private val sessionId: Ref.ObjectRef<String?>,
    private val busyState: MutableState<Boolean>,
    private val resultState: MutableState<ExecResult?>,
) : (Any?, Any?) -> Any? {
    override fun invoke(session: Any?, result: Any?): Any? {
        val id = (session as? app.ffmpeg.ShellSession)?.id
        val exec = when (result) {
            is ShellRunRecord -> ExecResult(result.exitCode, result.output, result.endReason.orEmpty())
            else -> result as ExecResult?
        }
        scope.launch(Dispatchers.Main) {
            if (id == null || sessionId.element == null || sessionId.element == id) {
                busyState.value = false
                resultState.value = exec
            }
        }
        return Unit
    }
}

/**
 * The start of a code card's session run, [title] its name: the card follows [session]'s output
 * through [sessionIdState]; when no session started the card is no longer busy.
 */
class SessionResultAction(
    private val session: app.ffmpeg.ShellSession?,
    private val title: String,
    private val sessionIdState: MutableState<String?>,
    private val busyState: MutableState<Boolean>,
) {
    operator fun invoke() {
        sessionIdState.value = session?.id
        if (session == null) busyState.value = false
    }
}
