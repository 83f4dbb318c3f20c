package app.store

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The longest side, in pixels, of a picked image as the chat keeps and sends it. */
private const val IMAGE_SIDE = 1024

/** A picked text file is kept up to this many characters. */
private const val TEXT_LIMIT = 60_000

private fun attachmentsDir(context: Context): File = File(context.filesDir, "chat_attachments").apply { mkdirs() }

private fun displayName(context: Context, uri: Uri): String =
    runCatching {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }
    }.getOrNull() ?: uri.lastPathSegment?.substringAfterLast('/') ?: "file"

/** [bitmap] scaled down so its longest side is at most [side]. */
private fun scaled(bitmap: Bitmap, side: Int): Bitmap {
    val longest = maxOf(bitmap.width, bitmap.height)
    if (longest <= side) return bitmap
    val k = side.toDouble() / longest
    return Bitmap.createScaledBitmap(bitmap, (bitmap.width * k).toInt().coerceAtLeast(1), (bitmap.height * k).toInt().coerceAtLeast(1), true)
}

/**
 * The picked image at this Uri, scaled to [IMAGE_SIDE] and kept as a JPEG under
 * `chat_attachments`; null when it can't be read as an image.
 */
suspend fun Uri.openUri(context: Context): PickedImage? = withContext(Dispatchers.IO) {
    runCatching {
        val bytes = context.contentResolver.openInputStream(this@openUri)?.use { it.readBytes() } ?: return@runCatching null
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@runCatching null
        val out = ByteArrayOutputStream()
        scaled(bitmap, IMAGE_SIDE).compress(Bitmap.CompressFormat.JPEG, 85, out)
        val jpeg = out.toByteArray()
        val file = File(attachmentsDir(context), "img_${System.currentTimeMillis()}.jpg")
        file.writeBytes(jpeg)
        PickedImage(file.absolutePath, Base64.encodeToString(jpeg, Base64.NO_WRAP))
    }.getOrNull()
}

/** The picked image's preview; null when its file is gone. */
fun PickedImage.readFileHead(): Bitmap? =
    runCatching { BitmapFactory.decodeFile(fileUrl.removePrefix("file://"))?.let { scaled(it, IMAGE_SIDE) } }.getOrNull()

/**
 * The picked text file at this Uri: its name and text, cut at [TEXT_LIMIT] characters, with a copy
 * under `chat_attachments`; null when it can't be read.
 */
suspend fun Uri.openText(context: Context): PickedText? = withContext(Dispatchers.IO) {
    runCatching {
        val name = displayName(context, this@openText)
        val text = context.contentResolver.openInputStream(this@openText)?.use { it.readBytes().toString(Charsets.UTF_8) } ?: return@runCatching null
        val file = File(attachmentsDir(context), "${System.currentTimeMillis()}_$name")
        file.writeText(text)
        PickedText(name, text.take(TEXT_LIMIT), text.length > TEXT_LIMIT, file.absolutePath)
    }.getOrNull()
}

/** Where the camera writes the next photo: a file under `chat_attachments`, shared through the FileProvider. */
fun createCaptureUri(context: Context): Uri {
    val file = File(attachmentsDir(context), "photo_${System.currentTimeMillis()}.jpg")
    return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}
