// Stand-in for Compose's Android-only `Bitmap.asImageBitmap()` (compose-ui-graphics, android
// source set), which Compose Desktop lacks: the android.graphics.Bitmap's pixels are copied into a
// Skia bitmap that Compose Desktop draws.
package androidx.compose.ui.graphics

import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ImageInfo

/** An ImageBitmap holding a copy of this Bitmap's pixels. */
fun android.graphics.Bitmap.asImageBitmap(): ImageBitmap {
    val px = IntArray(width * height)
    getPixels(px, 0, width, 0, 0, width, height)
    // Skia's N32 is BGRA in memory on little-endian hosts: the ARGB int written low byte first.
    val bytes = java.nio.ByteBuffer.allocate(px.size * 4).order(java.nio.ByteOrder.LITTLE_ENDIAN)
    bytes.asIntBuffer().put(px)
    val sk = org.jetbrains.skia.Bitmap()
    sk.allocPixels(ImageInfo.makeN32(width, height, ColorAlphaType.UNPREMUL))
    sk.installPixels(bytes.array())
    return sk.asComposeImageBitmap()
}
