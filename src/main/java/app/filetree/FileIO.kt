package app.filetree

import java.io.File
import java.nio.charset.Charset

/** File helpers for callers that name them on one object. */
object FileIO {
    /** Writes [text] to [file] (UTF-8), making its folder first. */
    @JvmStatic
    fun write(file: File, text: String) {
        file.parentFile?.mkdirs()
        file.writeText(text)
    }

    @JvmStatic
    fun readText(file: File, charset: Charset): String = file.readText(charset)

    /** [file]'s path relative to [base]. */
    @JvmStatic
    fun relativeTo(file: File, base: File): File = file.relativeTo(base)
}
