/*
 * Loads icon drawables from bundled assets first and then from a remote URL. Decoded results go
 * into one LRU cache and failures into a second LRU cache with expiry times. One lock guards both
 * caches, but decoding and downloading run outside it, so two callers can load the same key at the
 * same time. Remote images are stored under a hashed file name and reused on later calls. Asset
 * misses do not expire, while remote misses are retried after five minutes.
 */
package app.cache

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.host.createLruCache
import imaging.decodeScaledBitmap
import imaging.loadScaledBitmap
import network.HttpClient
import java.io.File
import java.security.MessageDigest

class IconCache(
    private val context: Context,
) {
    private val lock = Any()
    private val bitmapCache = createLruCache<String, Drawable>(128)

    // Maps a failed key to the time until which it is not retried.
    private val missCache = createLruCache<String, Long>(256)

    /**
     * Creates the directory on every call; the name is the hex SHA-256 of the UTF-8 URL, so the
     * same URL always maps to the same file.
     */
    fun cacheFile(remoteUrl: String): File {
        val dir = File(context.cacheDir, "registry-icons").apply { mkdirs() }
        val hash = MessageDigest.getInstance("SHA-256")
            .digest(remoteUrl.toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte) }
        return File(dir, hash)
    }

    /**
     * An entry at or past its expiry is removed on read and reported as not missed, which allows a
     * retry.
     */
    fun isMissCached(key: String): Boolean = synchronized(lock) {
        val expiresAt = missCache.get(key) ?: return false
        if (System.currentTimeMillis() >= expiresAt) {
            missCache.remove(key)
            false
        } else {
            true
        }
    }

    fun loadIcon(name: String, remoteUrl: String?): Drawable? {
        // The "asset:" and "remote:" prefixes keep an icon name and a URL from sharing a cache
        // entry.
        var drawable = synchronized(lock) { bitmapCache.get("asset:$name") }
        if (drawable == null && !isMissCached("asset:$name")) {
            drawable = runCatching {
                context.assets.open("icons/$name.png").use { stream ->
                    stream.readBytes()
                        .decodeScaledBitmap(256)
                        ?.let { bitmap -> BitmapDrawable(context.resources, bitmap) }
                }
            }.getOrNull()
            synchronized(lock) {
                if (drawable != null) {
            bitmapCache.put("asset:$name", drawable)
        } else {
            // No clock time reaches Long.MAX_VALUE, so a missing asset stays missed until the LRU
            // evicts the entry.
            missCache.put("asset:$name", Long.MAX_VALUE)
        }
            }
        }
        if (drawable == null && !remoteUrl.isNullOrBlank()) {
            val remoteKey = "remote:$remoteUrl"
            drawable = synchronized(lock) { bitmapCache.get(remoteKey) }
            if (drawable == null && !isMissCached(remoteKey)) {
                drawable = runCatching {
                    val file = cacheFile(remoteUrl)
                    // An existing file is decoded without downloading, so an icon evicted from the
                    // bitmap cache is rebuilt from disk.
                    if (!file.exists()) {
                        HttpClient.downloadFile(
                            url = remoteUrl,
                            target = file,
                            connectTimeoutMs = 6_000,
                            readTimeoutMs = 10_000,
                        )
                    }
                    file.loadScaledBitmap(256)?.let { bitmap -> BitmapDrawable(context.resources, bitmap) }
                }.getOrNull()
                synchronized(lock) {
                    if (drawable != null) {
                        missCache.remove(remoteKey)
                        bitmapCache.put(remoteKey, drawable)
                    } else {
                        // Deleting the file stops a partial or undecodable download from passing
                        // the exists check later; 5 * 60 * 1000 is 300000 ms.
                        cacheFile(remoteUrl).delete()
                        missCache.put(remoteKey, System.currentTimeMillis() + 5 * 60 * 1000L)
                    }
                }
            }
        }
        return drawable
    }
}
