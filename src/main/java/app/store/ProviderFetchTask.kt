/*
 * Starts a shell session for the given URL and token with a 60 timeout, then posts the session (or
 * null) into a state on the main thread. The exit callback receives a holder that is filled with
 * the session id only after startSession returns.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.ShellSessionManager
import app.chat.MultiCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProviderFetchTask(
    private val context: Context,
    private val url: String,
    private val token: String,
    private val scope: CoroutineScope,
    private val result: MutableState<Any?>,
) {
    suspend fun fetch() {
        val holder = Ref.ObjectRef<String?>()
        val session = ShellSessionManager.startSession(
            context,
            url,
            token,
            timeout = 60,
            onExit = MultiCallback(
                scope,
                holder,
                context,
                3,
            )
        )
        // Until this line the holder still contains null, and it stays null when no session was
        // started.
        holder.element = session?.id
        withContext(Dispatchers.Main) {
            result.value = session
        }
    }
}
