/*
 * Fills a Compose produced-state holder with an image fetched on the IO dispatcher by an
 * ImageLoadTask built from the cache key, fetcher, source and file name; a supplied bitmap skips
 * the fetch.
 */
package app.store

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import app.cache.Dispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ImageLoader(
    private val bitmap: ImageBitmap?,
    private val source: String,
    private val fetcher: Dispatcher,
    private val cacheKey: String,
    private val fileName: String,
) {
    // Loads the image off the main thread only when no bitmap was supplied.
    suspend operator fun invoke(scope: ProduceStateScope<ImageBitmap?>) {
        if (bitmap != null) return
        // The task is cast to a suspending block so withContext can run it; its result, null
        // included, becomes the state value.
        @Suppress("UNCHECKED_CAST")
        scope.value = withContext(Dispatchers.IO, ImageLoadTask(cacheKey, fetcher, source, fileName, null) as suspend CoroutineScope.() -> ImageBitmap?)
    }
}
