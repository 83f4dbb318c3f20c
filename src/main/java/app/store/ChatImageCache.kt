/*
 * Turns an image reference into bytes and bytes into a bitmap whose sides stay within a limit.
 * fetchBytes picks the source by prefix: a base64 data URL, an http(s) download through one shared
 * OkHttp client, or a local file. decodeScaled reads the dimensions first, decodes at a
 * power-of-two sample size and rescales exactly only when the result is still too large.
 */
package app.store

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import app.cache.LruCache
import app.host.createLruCache
import app.ui.compose.ViewHelpers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.max

/** Shared state and helpers for chat images: decoding scaled bitmaps and reading image bytes. */
object ChatImageCache {
    val cache: LruCache<String, Any> = createLruCache(48)
    val lock = Any()
    val inFlight = ConcurrentHashMap<String, MutableList<(Bitmap?) -> Unit>>()
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Connecting may take up to 8 seconds and each read up to 15 before the call throws.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /** Decodes [bytes] so that neither side exceeds [maxSize]; null if they hold no image. */
    fun decodeScaled(bytes: ByteArray, maxSize: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        // Doubles the sample while halving again would still leave a side at or above maxSize; for
        // 4000x3000 with maxSize 1000, sample goes 1→2→4 and stops because 4000/8 is 500, giving
        // 1000x750.
        while (bounds.outWidth / (sample * 2) >= maxSize || bounds.outHeight / (sample * 2) >= maxSize) {
            sample *= 2
        }
        val decoded = BitmapFactory.decodeByteArray(
            bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample }
        ) ?: return null
        // Sampling only reaches powers of two, so 2000x1200 with maxSize 1500 keeps sample 1 and
        // is scaled by 0.75 to 1500x900.
        return if (decoded.width <= maxSize && decoded.height <= maxSize) {
            decoded
        } else {
            val ratio = maxSize.toDouble() / max(decoded.width, decoded.height)
            val w = (decoded.width * ratio).toInt().coerceAtLeast(1)
            val h = (decoded.height * ratio).toInt().coerceAtLeast(1)
            val scaled = Bitmap.createScaledBitmap(decoded, w, h, true)
            // createScaledBitmap can return the same object, so only a distinct source is
            // recycled.
            if (scaled !== decoded) decoded.recycle()
            scaled
        }
    }

    /**
     * Only the http branch lets IOException escape; the other branches return null on failure.
     */
    @Throws(IOException::class)
    fun fetchBytes(url: String): ByteArray? = when {
        // data:image/...;base64,xxxx
        url.startsWith("data:", ignoreCase = true) -> {
            // With no comma the empty default makes this branch return null.
            val base64 = url.substringAfter(",", "")
            if (base64.isBlank()) null
            else runCatching { Base64.decode(base64, Base64.DEFAULT) }
                .getOrElse { ViewHelpers.logWarning("bad data url: ", it.message, "ChatImageCache"); null }
        }
        // http(s)
        url.startsWith("http://", ignoreCase = true) ||
            url.startsWith("https://", ignoreCase = true) -> {
            val request = Request.Builder().url(url).build()
            httpClient.newCall(request).execute().use { response ->
                when {
                    response.code !in 200..299 -> {
                        Log.w("ChatImageCache", "fetch $url: HTTP ${response.code}")
                        null
                    }
                    else ->
                        response.body?.bytes()
                }
            }
        }
        // Local file path: "/sdcard/..." or "file:///sdcard/..."
        else -> {
            val file = File(url.removePrefix("file://")).takeIf { it.exists() } ?: return null
            runCatching { file.readBytes() }.getOrElse {
                ViewHelpers.logWarning("read local image failed: ", it.message, "ChatImageCache")
                null
            }
        }
    }
}
