/*
 * Starts a shell session that runs a model's file, then continues on the main thread. run maps
 * modelName to a language and builds the run script for that language and file. It starts a
 * session titled with the upper-cased model name, then runs ShowUpperToastCoroutine with that
 * session on Dispatchers.Main.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.ShellSessionManager
import app.hid.SocketWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class DocumentLoadAction(
    private val context: Context,
    private val modelName: String,
    private val fileName: String,
    private val progressState: MutableState<Boolean>
) {

    suspend fun run() {
        val shellMgr = ShellSessionManager
        val outputState = shellMgr.outputState
        // The !! throws if modelName has no entry in LanguageAliases.aliases, so callers must pass
        // a known name.
        val language = LanguageAliases.aliases[modelName]!!
        val script = CodeBlockCard.buildRunScript(
            context,
            language,
            fileName
        )
        val title = modelName.uppercase(
            Locale.ROOT
        )
        val session = shellMgr.startSession(
            context,
            script,
            title,
            60,
            SocketWriter(1, progressState)
        )
        withContext(
            Dispatchers.Main,
            ShowUpperToastCoroutine(
                session,
                modelName,
                context,
                progressState
            )
        )
    }
}
