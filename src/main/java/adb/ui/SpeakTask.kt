package adb.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves the query, then hands the result and all the UI state to ResolveTitleTask.
 */
suspend fun speakTask(
    resolve: suspend (String) -> String,
    query: String,
    context: Context,
    enabled: Boolean,
    message: MutableState<String>,
    scope: CoroutineScope,
    items: MutableState<List<String>>,
    busy: MutableState<Boolean>,
    repository: AdbClient,
    title: MutableState<String>,
    dialogOpen: MutableState<Boolean>,
    finished: MutableState<Boolean>
) {
    try {
        // resolve runs on the caller's dispatcher; only the follow-up work switches to Main.
        val resultStr = resolve(query)
        withContext(Dispatchers.Main) {
            ResolveTitleTask(resultStr, context, enabled, message, scope, items, busy, repository, title, dialogOpen, finished)
        }
    } catch (ex: Throwable) {
        // Failures from resolve or ResolveTitleTask end up in message, set on Main.
        withContext(Dispatchers.Main) {
            ErrorTextSetter(context, ex, message)
        }
    }
}
