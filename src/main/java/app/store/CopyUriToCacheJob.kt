/*
 * Runs a theme import for a picked URI. It raises the loading flag, runs ImportThemeJob on the IO
 * dispatcher to get a message, reloads the theme list, lowers the flag and shows the message in a
 * toast. The state writes and the toast after withContext run on the caller's dispatcher, not on
 * IO.
 */
package app.store

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.glasses2.Theme
import app.hudtheme.HudThemeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Processes a picked URI in the background, then refreshes the list and shows the result

class CopyUriToCacheJob(
    private val context: Context,
    private val uri: Uri,
    private val loadingState: MutableState<Boolean>,
    private val listState: MutableState<List<Theme>>,
) {
    suspend fun run() {
                loadingState.value = true
                // ImportThemeJob is cast to a suspend block, and the String it returns becomes the
                // toast text.
                val msg = withContext(Dispatchers.IO, ImportThemeJob(context, uri, null) as suspend CoroutineScope.() -> String)

                // Refresh the list
                listState.value = HudThemeUtils.listHudThemes(context)
                loadingState.value = false
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
