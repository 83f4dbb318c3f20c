/*
 * Resolves a query with the supplied suspend function in the caller's context, then hands the
 * result and the UI state to ResolveTitleTask on the main dispatcher. Any throwable from resolving
 * or from that task is caught and passed with the context to ErrorTextSetter, also on the main
 * dispatcher.
 */
package adb.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun speakTask(
    resolve: suspend (String) -> String,
    query: String,
    context: Context,
    enabled: Boolean,
    message: MutableState<String>,
    scope: CoroutineScope,
    items: MutableState<Boolean>,
    busy: MutableState<String>,
    repository: AdbClient,
    title: MutableState<Boolean>,
    dialogOpen: MutableState<List<String>>,
    finished: MutableState<Set<String>>
) {
    try {
        val resultStr = resolve(query)
        withContext(Dispatchers.Main) {
            ResolveTitleTask(resultStr, context, enabled, message, scope, items, busy, repository, title, dialogOpen, finished).run()
        }
    } catch (ex: Throwable) {
        withContext(Dispatchers.Main, ErrorTextSetter(context, ex, message, null) as suspend CoroutineScope.() -> Unit)
    }
}
