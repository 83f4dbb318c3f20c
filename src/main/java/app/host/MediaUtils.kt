package app.host

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore

/** The phone's shared media. */
object MediaUtils {
    /** Saves [bytes] ([mimeType]) as picture [name] in Pictures/Lab; returns the name it got. */
    fun saveImageToGallery(context: Context, name: String, mimeType: String, bytes: ByteArray): String {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Lab")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IllegalStateException("the gallery refused $name")
        context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) } ?: throw IllegalStateException("can't write $name")
        return name
    }
}
