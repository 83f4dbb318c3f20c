package imaging

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Decodes image bytes with the largest power-of-two sample size that keeps both sides at least
 * [maxSize] pixels (smaller images decode whole); null when the bytes are not an image.
 */
fun ByteArray.decodeScaledBitmap(maxSize: Int): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeByteArray(this, 0, size, bounds)
    val options = BitmapFactory.Options().apply { inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize) }
    return BitmapFactory.decodeByteArray(this, 0, size, options)
}

/** [decodeScaledBitmap] for a file; null when it can't be read. */
fun File.loadScaledBitmap(maxSize: Int): Bitmap? = runCatching { readBytes() }.getOrNull()?.decodeScaledBitmap(maxSize)

private fun sampleSize(width: Int, height: Int, maxSize: Int): Int {
    var sample = 1
    while (width / (sample * 2) >= maxSize && height / (sample * 2) >= maxSize) sample *= 2
    return sample
}
