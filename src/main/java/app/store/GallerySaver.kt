/*
 * Copies a local video file into the shared Movies collection through MediaStore and reports
 * success as a Boolean. The entry is inserted as pending, filled from the file, then published by
 * clearing the pending flag; any failure on the way is logged and returns false.
 */
package app.store

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import app.logging.Logger
import java.io.File

internal class GallerySaver(private val context: Context, private val file: File) {
    fun saveToGallery(): Boolean {
        // A missing or zero-length file is rejected before any MediaStore entry is created.
        if (!file.exists() || file.length() <= 0L) return false
        return try {
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
                // The pending flag keeps other apps from seeing the entry while bytes are still
                // being copied.
                put(MediaStore.Video.Media.IS_PENDING, 1)
            }
            val uri =
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            try {
                // If no output stream can be opened, the pending entry is removed and the method returns false.
                resolver.openOutputStream(uri)?.use { out ->
                    file.inputStream().use { it.copyTo(out) }
                } ?: run {
                    resolver.delete(uri, null, null)
                    return false
                }
            } catch (e: Exception) {
                // The half-written entry is removed before rethrowing, so the outer catch logs the
                // error and returns false without leaving a stray row.
                resolver.delete(uri, null, null)
                throw e
            }
            val update = ContentValues().apply {
                put(MediaStore.Video.Media.IS_PENDING, 0)
            }
            // Clearing the pending flag publishes the finished video; the result of this update is
            // not checked.
            resolver.update(uri, update, null, null)
            true
        } catch (e: Exception) {
            Logger.e("DemoRecordManager", "saveToGallery failed", e)
            false
        }
    }
}
