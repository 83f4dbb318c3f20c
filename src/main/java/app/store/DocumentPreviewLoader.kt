package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ffmpeg.ShellRunner
import app.permission.PermissionResultCallback
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Runs a code file of [language] whose code serves a web page (the preview run): the launch
 * script runs in the Linux environment, its result shows as a toast, and [running] goes off
 * when it ends. Call it on the IO dispatcher.
 */
class DocumentPreviewLoader(
    private val context: Context,
    private val language: String,
    private val code: String,
    private val running: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") unused: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val script = buildLaunchScript(context, LanguageAliases.aliases[language]!!, code)
        try {
            PermissionResultCallback(context, 2)(ShellRunner.run(context, script))
        } finally {
            ChatStore.mainHandler.post { running.value = false }
        }
    }
}
