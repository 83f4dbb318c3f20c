package app.store

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File

/** Saves texts into the phone's public Downloads folder. */
object DownloadsExporter {
    /** Writes [text] to Downloads/[fileName] and lets the media scanner list it as [mime]. */
    fun saveTextToDownloads(context: Context, fileName: String, mime: String, text: String) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val file = File(dir, fileName)
        file.writeText(text)
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf(mime), null)
    }
}
