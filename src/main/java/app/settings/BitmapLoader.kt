/*
 * Downloads the resource at url fully into memory, decodes it with decodeSampledBytes(bytes, 256)
 * and publishes the result into bitmapState; any failure leaves the state unchanged.
 */
package app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

class BitmapLoader(private val url: String, private val bitmapState: MutableState<ImageBitmap?>) {
    suspend fun load() {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Both timeouts are five seconds; a timeout throws and is swallowed by the outer
            // catch.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.instanceFollowRedirects = true
            try {
                connection.connect()
                val stream = connection.inputStream
                val bytes = stream.use { input ->
                    val output = ByteArrayOutputStream()
                    // The whole body is buffered in 8192-byte chunks before decoding, because
                    // decodeSampledBytes takes a byte array.
                    input.copyTo(output, 8192)
                    output.toByteArray()
                }
                val bmp = decodeSampledBytes(bytes, 256)
                // A null decode keeps whatever bitmap the state already holds.
                if (bmp != null) {
                    bitmapState.value = bmp.asImageBitmap()
                }
            } finally {
                // finally disconnects even if reading or decoding throws.
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Silently fail
        }
    }
}
