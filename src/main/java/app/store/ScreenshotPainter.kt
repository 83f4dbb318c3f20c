package app.store

import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import app.cache.Dispatcher

/** The screenshot at [source] (else at [altSource]), loaded off the main thread; null until then or on failure. */
@Composable
fun rememberScreenshotPainter(source: String?, altSource: String?, loader: Dispatcher): Painter? {
    val first = source?.let { url -> produceState<ImageBitmap?>(ImageCache.getCachedBitmap(url), url) { ImageLoader(value, url, loader, url, url.substringAfterLast('/'))(this) }.value }
    val second = if (first == null && altSource != null) {
        produceState<ImageBitmap?>(ImageCache.getCachedBitmap(altSource), altSource) { ImageLoader(value, altSource, loader, altSource, altSource.substringAfterLast('/'))(this) }.value
    } else null
    return (first ?: second)?.let { BitmapPainter(it) }
}

/** The search field's inside: a hint while [query] is empty, then the field itself. */
@Composable
fun SearchFieldDecoration(context: android.content.Context, query: String, innerTextField: @Composable () -> Unit) {
    androidx.compose.foundation.layout.Box {
        if (query.isEmpty()) {
            androidx.compose.material3.Text(context.getString(com.belvidex.phone.app.R.string.store_search_hint), color = app.text.AppColors.textHint(), fontSize = androidx.compose.ui.unit.TextUnit(14f, androidx.compose.ui.unit.TextUnitType.Sp))
        }
        innerTextField()
    }
}
