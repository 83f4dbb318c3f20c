/*
 * Turns a picked image URI into bytes the glasses can take, saves them under filesDir and reports
 * a ResultStatus. upload reads the whole stream and checks the format from the header alone. A
 * small animated WebP is passed through unchanged; anything else is decoded, oriented, shrunk and
 * JPEG-encoded. Each branch yields EncodedImage, UnsupportedFormat or Failed, and the final when
 * maps that to a file write and a status. sendCustomImageToGlass runs upload off the main thread,
 * publishes the result when the link is ready and shows a toast.
 */
package app.store

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.widget.Toast
import app.glasses2.CustomImagePublishAction
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.glasses2.EncodedImage
import app.glasses2.Failed
import app.glasses2.ImageUtils
import app.glasses2.ResultStatus
import app.glasses2.UnsupportedFormat
import java.io.ByteArrayInputStream
import java.io.File
import java.util.Locale

/** 读取用户选的图片并按眼镜通道限制编码后落盘到 filesDir：animated WebP 不超过 300000 字节时透传原字节，其余按 EXIF 方向校正、缩放后重编码（base64 上限 400000 chars） */
class CustomImageUploader(private val context: Context, private val uri: Uri) {

    suspend fun upload(): ResultStatus {
        // A null from openInputStream and a thrown read error both leave bytes null; only the
        // thrown case is logged.
        val raw = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }
        raw.exceptionOrNull()?.let { Log.w("GlassImageUploader", "read failed: ${it.message}") }
        val bytes = raw.getOrNull()
        val encoded = run {
            if (bytes == null) return@run Failed("\u65e0\u6cd5\u8bfb\u53d6\u8be5\u6587\u4ef6")
            // inJustDecodeBounds fills only outMimeType and the dimensions, so the format check
            // allocates no pixels; the mime is lowercased and cut at any parameters before
            // matching.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            val mime = bounds.outMimeType?.trim()?.lowercase(Locale.ROOT)?.substringBefore(';')
            if (mime == null || mime !in ImageUtils.SUPPORTED_MIME_TYPES || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                Log.i("GlassImageUploader", "reject: mime=$mime size=${bounds.outWidth}x${bounds.outHeight}")
                return@run UnsupportedFormat
            }
            var degradedFromAnim = false
            // VP8X 扩展头中的动画标志位
            if (mime == "image/webp" && bytes.size >= 32 &&
                String(bytes, 0, 4, Charsets.US_ASCII) == "RIFF" &&
                String(bytes, 8, 4, Charsets.US_ASCII) == "WEBP" &&
                String(bytes, 12, 4, Charsets.US_ASCII) == "VP8X" &&
                (bytes[20].toInt() and 0x02) != 0
            ) {
                // Passthrough keeps every frame; larger files fall through to the still-image path
                // with degradedFromAnim set.
                if (bytes.size <= 300_000) {
                    val (width, height) = if (bytes.size < 30) 0 to 0
                    else (ImageUtils.readUInt24LE(bytes, 24) + 1) to (ImageUtils.readUInt24LE(bytes, 27) + 1)
                    val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    Log.i("GlassImageUploader", "animated webp passthrough: ${width}x${height} ${bytes.size} bytes -> b64=${base64.length}")
                    return@run EncodedImage(base64, width, height, animated = true)
                }
                Log.w("GlassImageUploader", "animated webp too large: ${bytes.size} bytes > 300000, degrade to first frame")
                degradedFromAnim = true
            }
            // Doubles until both sides fall below 448 and 266: for example, 4000x3000 stops at 16,
            // giving about 250x187, which keeps the decode small before the exact resize.
            var sampleSize = 1
            while (bounds.outWidth / sampleSize >= 448 || bounds.outHeight / sampleSize >= 266) sampleSize *= 2
            val decoded = runCatching {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            }.getOrNull() ?: return@run Failed("\u56fe\u7247\u89e3\u7801\u5931\u8d25")
            var bitmap: Bitmap = decoded
            // Orientation is applied before sizing, so a 90 or 270 rotation swaps width and height
            // first; unhandled EXIF values and any EXIF error keep the decoded bitmap.
            bitmap = runCatching {
                val orientation = ExifInterface(ByteArrayInputStream(bytes))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                val matrix = Matrix()
                when (orientation) {
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                    else -> return@runCatching bitmap
                }
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }.getOrDefault(bitmap)
            // Fits inside 224x133 without upscaling: the 250x187 example scales by 133/187 to
            // about 177x133, and each side stays at least 1.
            val scale = minOf(224f / bitmap.width, 133f / bitmap.height, 1f)
            val targetWidth = (bitmap.width * scale).toInt().coerceAtLeast(1)
            val targetHeight = (bitmap.height * scale).toInt().coerceAtLeast(1)
            if (targetWidth != bitmap.width || targetHeight != bitmap.height) {
                runCatching { Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true) }.getOrNull()?.let { bitmap = it }
            }
            // The size steps are quality 82, then quality 60, then quality 60 at half width and
            // height; each step is tried only if the previous base64 is still over 400000
            // characters.
            val firstPass = ImageUtils.encodeJpegBase64(bitmap, 82)
            var base64 = if (firstPass.length > 400_000) ImageUtils.encodeJpegBase64(bitmap, 60) else firstPass
            if (base64.length > 400_000) {
                runCatching {
                    Bitmap.createScaledBitmap(bitmap, (bitmap.width / 2).coerceAtLeast(1), (bitmap.height / 2).coerceAtLeast(1), true)
                }.getOrNull()?.let { base64 = ImageUtils.encodeJpegBase64(it, 60) }
            }
            // If the halved image is still over the limit, or halving failed, the upload fails
            // rather than sending it.
            if (base64.length > 400_000) {
                Log.w("GlassImageUploader", "image too large for glasses channel (${base64.length} chars)")
                return@run Failed("\u56fe\u7247\u4f53\u79ef\u8d85\u51fa\u773c\u955c\u901a\u9053\u4e0a\u9650")
            }
            Log.i("GlassImageUploader", "encoded ${bitmap.width}x${bitmap.height} mime=$mime b64=${base64.length} chars degradedFromAnim=$degradedFromAnim")
            EncodedImage(base64, bitmap.width, bitmap.height, degradedFromAnim = degradedFromAnim)
        }
        return when (encoded) {
            is EncodedImage -> {
                // Animated output goes to .webp and still output to .jpg; the other extension is
                // deleted only after a successful write, so at most one of the two stays behind.
                val fileName = if (encoded.animated) "custom_image.webp" else "custom_image.jpg"
                val staleName = if (encoded.animated) "custom_image.jpg" else "custom_image.webp"
                val target = File(context.applicationContext.filesDir, fileName)
                val other  = File(context.applicationContext.filesDir, staleName)
                val payload = Base64.decode(encoded.base64, Base64.DEFAULT)
                runCatching { target.writeBytes(payload) }.also { it.exceptionOrNull()?.let { e -> Log.e("GlassCustomImage", "write image failed: ${e.message}") } }.onSuccess {
                    if (other.isFile) runCatching { other.delete() }
                    Log.i("GlassCustomImage", "custom image saved: ${payload.size} bytes (${encoded.width}x${encoded.height}, animated=${encoded.animated}, degradedFromAnim=${encoded.degradedFromAnim})")
                }.fold(onSuccess = { if (encoded.degradedFromAnim) ResultStatus.OK_DEGRADED else ResultStatus.OK }, onFailure = { ResultStatus.FAILED })
            }
            UnsupportedFormat -> ResultStatus.BAD_FORMAT
            is Failed -> {
                Log.w("GlassCustomImage", "encode failed: " + encoded.reason)
                ResultStatus.FAILED
            }
        }
    }
}

/**
 * The chat settings' custom image: the picked image is made fit for the glasses and kept
 * (CustomImageUploader), then shown on them while the custom image is switched on; a toast tells
 * how it went.
 */
suspend fun sendCustomImageToGlass(context: Context, uri: Uri) {
    // upload reads and writes files, so it runs on Dispatchers.IO; the rest resumes on the
    // caller's context for the toast.
    val status = withContext(Dispatchers.IO) { CustomImageUploader(context, uri).upload() }
    val app = LabApplication.getInstance()
    // The image is already saved whatever the link state; it is published only when a cxrL exists
    // and reports ready.
    val linked = app.hasCxrL() && app.cxrL.isReady()
    if (linked && (status == ResultStatus.OK || status == ResultStatus.OK_DEGRADED)) CustomImagePublishAction(app.cxrL)()
    val msg = when (status) {
        // OK without a link shows the not-connected message, while OK_DEGRADED shows its own
        // message whether or not it was published.
        ResultStatus.OK -> if (linked) R.string.image_uploaded else R.string.glasses2_not_connected
        ResultStatus.OK_DEGRADED -> R.string.custom_image_degraded
        ResultStatus.BAD_FORMAT -> R.string.custom_image_bad_format
        ResultStatus.FAILED -> R.string.custom_image_failed
    }
    Toast.makeText(context, context.getString(msg), Toast.LENGTH_SHORT).show()
}
