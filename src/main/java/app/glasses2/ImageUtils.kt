package app.glasses2

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

// ============================================================================
// Image helpers (supported MIME types, Bitmap → JPEG base64, 24-bit LE reads)
// ============================================================================
internal object ImageUtils {

    /**
     * Both "image/jpeg" and "image/jpg" are listed so either spelling matches; the lookup is exact
     * and case-sensitive.
     */
    val SUPPORTED_MIME_TYPES: Set<String> = setOf("image/jpeg", "image/jpg", "image/png", "image/webp")

    /** JPEG 品質由 [quality] 控制。 */
    // encodeJpegBase64(bitmap, quality) -> base64 String
    // Input: Bitmap, quality Int
    // Transforms: ByteArrayOutputStream + compress(JPEG, quality) -> Base64 NO_WRAP
    // pipeline: Bitmap -> OutputStream(jpeg, q) -> ByteArray -> Base64 string
    internal fun encodeJpegBase64(bitmap: Bitmap, quality: Int): String {
        val stream = ByteArrayOutputStream()
        // Bitmap.compress expects quality from 0 to 100, and the value is passed unchanged.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        // NO_WRAP keeps the base64 output on a single line, with no line breaks.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }

    /** readUInt24LE(buf, offset) -> Int 24-bit LE
     *
     *  Input: ByteArray, offset Int
     *  Transforms: buf[offset] and 0xFF | (buf[offset+1] and 0xFF) shl 8 |
     *    (buf[offset+2] and 0xFF) shl 16
     *  pipeline: ByteArray -> Int (24-bit LE) */
    internal fun readUInt24LE(buf: ByteArray, offset: Int): Int =

        (buf[offset].toInt() and 0xFF) or

            ((buf[offset + 1].toInt() and 0xFF) shl 8) or

            ((buf[offset + 2].toInt() and 0xFF) shl 16)

}
