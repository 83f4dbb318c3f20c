package app.agent

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File

/** The shared Lab folder (Download/Lab) the agent's tools write into. */
object FileUtils {
    val labDir: File get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Lab")

    /** Lets the phone's media index see the Lab folder's files. */
    fun rescan(context: Context) {
        val files = labDir.listFiles()?.filter { it.isFile }?.map { it.absolutePath }.orEmpty()
        if (files.isNotEmpty()) MediaScannerConnection.scanFile(context, files.toTypedArray(), null, null)
    }

    /** Writes [text] to [file] through a temporary file, so a reader never sees half of it. */
    fun writeText(file: File, text: String) {
        file.parentFile?.mkdirs()
        val temp = File(file.path + ".tmp")
        temp.writeText(text)
        if (!temp.renameTo(file)) {
            file.writeText(text)
            temp.delete()
        }
    }
}

/** Files in the Lab folder before a tool ran, and the ones it made or changed, reported as produced. */
object SideEffectSnapshot {
    fun capture(context: Context): Map<String, Long> =
        FileUtils.labDir.listFiles()?.filter { it.isFile }?.associate { it.absolutePath to it.lastModified() + it.length() }.orEmpty()

    /** Registers each file that is new or changed since [before] as produced by this tool call. */
    fun report(context: Context, before: Map<String, Long>) {
        capture(context).filter { (path, stamp) -> before[path] != stamp }.keys.forEach { LabelRegistry.registerAbsolutePath(it, File(it).name) }
    }
}
