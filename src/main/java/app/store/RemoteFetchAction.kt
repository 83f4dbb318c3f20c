/*
 * Starts a shell session that runs url as its script, with fileName as its title and a 60-second
 * timeout. It then hands the session to SessionResultAction on the main thread.
 * SessionProgressCallback receives the same resultHolder that this action fills with the session
 * id, so both sides share that holder.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.ExecResult
import app.ffmpeg.ShellSessionManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class RemoteFetchAction(
    private val context: Context,
    private val url: String,
    private val fileName: String,
    private val resultHolder: Ref.ObjectRef<String?>,
    private val scope: CoroutineScope,
    private val progressState: MutableState<Boolean>,
    private val pathState: MutableState<ExecResult?>,
    private val resultState: MutableState<String?>,
) {

    suspend operator fun invoke() {
        val session = ShellSessionManager.startSession(
            ctx = context,
            script = url,
            title = fileName,
            timeout = 60L,
            onExit = SessionProgressCallback(scope, resultHolder, progressState, pathState),
        )
        // If no session starts, the holder is set to null.
        resultHolder.element = session?.id
        // SessionResultAction always runs on Dispatchers.Main, whatever context the caller used.
        withContext(Dispatchers.Main) {
            SessionResultAction(session, fileName, resultState, progressState)()
        }
    }
}
