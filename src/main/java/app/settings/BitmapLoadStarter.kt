/*
 * Skips blank URLs; otherwise it runs BitmapLoader on Dispatchers.IO, so the blocking download
 * stays off the caller's thread.
 */
package app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapLoadStarter(private val url: String, private val bitmapState: MutableState<ImageBitmap?>) {
    suspend fun start() {
        if (url.isBlank()) {
            return
        }
        withContext(Dispatchers.IO) {
            BitmapLoader(url, bitmapState).load()
        }
    }
}
