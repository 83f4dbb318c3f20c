package app.cache

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeImageBitmap
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ImageInfo

/** Turns a loaded Drawable into an ImageBitmap for Compose. */
object BitmapConverter {
    /**
     * [drawable]'s pixels, scaled down to fit [maxSize] on its longer side; null when it has no
     * size.
     */
    @JvmStatic
    fun convert(drawable: Drawable, maxSize: Int): ImageBitmap? {
        val source = (drawable as? BitmapDrawable)?.bitmap ?: run {
            val w = drawable.intrinsicWidth.takeIf { it > 0 } ?: maxSize
            val h = drawable.intrinsicHeight.takeIf { it > 0 } ?: maxSize
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { bitmap ->
                drawable.setBounds(0, 0, w, h)
                drawable.draw(Canvas(bitmap))
            }
        }
        if (source.width <= 0 || source.height <= 0) return null
        val scale = minOf(1f, maxSize.toFloat() / maxOf(source.width, source.height))
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(source, (source.width * scale).toInt().coerceAtLeast(1), (source.height * scale).toInt().coerceAtLeast(1), true)
        } else {
            source
        }
        val w = bitmap.width
        val h = bitmap.height
        val argb = IntArray(w * h)
        bitmap.getPixels(argb, 0, w, 0, 0, w, h)
        // Skia's N32 pixels are B, G, R, A bytes.
        val bytes = ByteArray(w * h * 4)
        for (i in argb.indices) {
            val c = argb[i]
            bytes[i * 4] = (c and 0xff).toByte()
            bytes[i * 4 + 1] = (c shr 8 and 0xff).toByte()
            bytes[i * 4 + 2] = (c shr 16 and 0xff).toByte()
            bytes[i * 4 + 3] = (c ushr 24).toByte()
        }
        val skia = org.jetbrains.skia.Bitmap()
        skia.allocPixels(ImageInfo.makeN32(w, h, ColorAlphaType.UNPREMUL))
        skia.installPixels(bytes)
        return skia.asComposeImageBitmap()
    }
}
