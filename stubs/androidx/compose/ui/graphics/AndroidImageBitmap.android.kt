// Stand-in for Compose's Android-only `android.graphics.Bitmap.asImageBitmap()` (Compose Desktop
// has no Android bitmaps): copies the bitmap's pixels into a Skia bitmap that Compose Desktop draws.
package androidx.compose.ui.graphics

import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.ImageInfo

fun android.graphics.Bitmap.asImageBitmap(): ImageBitmap {
    val pixels = IntArray(width * height)
    getPixels(pixels, 0, width, 0, 0, width, height)
    val bytes = ByteArray(pixels.size * 4)
    for ((i, argb) in pixels.withIndex()) {
        bytes[i * 4] = (argb and 0xFF).toByte()
        bytes[i * 4 + 1] = (argb shr 8 and 0xFF).toByte()
        bytes[i * 4 + 2] = (argb shr 16 and 0xFF).toByte()
        bytes[i * 4 + 3] = (argb ushr 24).toByte()
    }
    val skia = org.jetbrains.skia.Bitmap()
    skia.allocPixels(ImageInfo(width, height, ColorType.BGRA_8888, ColorAlphaType.UNPREMUL))
    skia.installPixels(bytes)
    return skia.asComposeImageBitmap()
}
