/*
 * Shared ImageBitmap cache keyed by string; lookups hold lock, so any code that writes to cache
 * should synchronize on the same lock.
 */
package app.store

import androidx.compose.ui.graphics.ImageBitmap
import app.glasses2.LruMap

object ImageCache {
    @JvmField
    val cache = LruMap<String, ImageBitmap>(96, 0.75f, true, 1)

    @JvmField
    val lock = Any()

    @JvmStatic
    fun getCachedBitmap(key: String): ImageBitmap? {
        return synchronized(lock) {
            cache[key]
        }
    }
}
