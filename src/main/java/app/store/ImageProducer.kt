package app.store

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import app.brew.ApkInfo
import app.cache.Dispatcher
import app.cache.IconCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProduceStateScope<Any?>.ImageProducer(
    bitmap: ImageBitmap?,
    url: String,
    loader: Dispatcher,
    cache: ApkInfo,
    decoder: IconCache
) {
    // A bitmap that is already there is used as is; only a missing one is loaded off the main thread
    if (bitmap != null) {
        return
    }
    // The loaded result becomes the state value once the IO work finishes, and the composable then
    // recomposes with it.
    @Suppress("UNCHECKED_CAST")
    value = withContext(Dispatchers.IO, LoadBitmapCoroutine(url, loader, cache, decoder, null) as suspend CoroutineScope.() -> Any?)
}
