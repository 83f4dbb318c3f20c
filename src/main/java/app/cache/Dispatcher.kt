package app.cache

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import imaging.loadScaledBitmap
import network.HttpClient
import java.io.File
import java.security.MessageDigest

/**
 * Loads the store's media (screenshots and preview-video frames) from their URLs, keeping each
 * download in the cache folder so it is fetched once.
 */
class Dispatcher(private val context: Context) {

    /** The image at [path], decoded at up to 1080 px; null when it can't be had. */
    fun loadDrawable(path: String?, name: String?): Drawable? {
        if (path.isNullOrBlank()) return null
        return runCatching {
            val file = fetch(path, name)
            file.loadScaledBitmap(1080)?.let { BitmapDrawable(context.resources, it) } ?: run { file.delete(); null }
        }.getOrNull()
    }

    /** The first frame of the video at [path]; null when it can't be had. */
    fun loadVideoFrame(path: String?, name: String?): Drawable? {
        if (path.isNullOrBlank()) return null
        return runCatching {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(fetch(path, name).absolutePath)
                retriever.frameAtTime?.let { BitmapDrawable(context.resources, it) }
            } finally {
                retriever.release()
            }
        }.getOrNull()
    }

    private fun fetch(url: String, name: String?): File {
        val hash = MessageDigest.getInstance("SHA-256").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
        val file = File(File(context.cacheDir, "store-media").apply { mkdirs() }, hash.take(32) + "-" + (name ?: "").replace(Regex("[^A-Za-z0-9._-]"), "_"))
        if (!file.exists()) HttpClient.downloadFile(url, file, 6_000, 20_000)
        return file
    }
}
