package app.store

import android.content.Context
import java.io.File

/** Saves a chat session's Markdown export (the session list's Export entry). */
object SessionExport {
    /**
     * Writes [markdown] to `exports/<title>.md` in the app's files folder (characters a file name
     * can't hold become `_`; a blank title is "session") and returns the file's path.
     */
    fun saveMarkdown(context: Context, title: String, markdown: String): String {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "exports").apply { mkdirs() }
        val name = title.replace(Regex("[\\\\/:*?\"<>|\\n\\r]"), "_").trim().ifEmpty { "session" }
        val file = File(dir, "$name.md")
        file.writeText(markdown)
        return file.absolutePath
    }
}
