package app.store

import app.agent.Artifact
import java.io.File

/**
 * Loads + classifies a file. Directories list their sorted entries one per line; media
 * files and files over 2 MiB are rejected without a read; text files show up to 400 lines.
 */
class FileContentLoader(private val request: Artifact) {
    suspend fun run(): FileResult {
        val f = File(request.path)
        return when {
            // A missing path gives the pending result, not an error.
            !f.exists() -> PendingFileResult
            f.isDirectory -> {
                // a failing listing is treated the same as a null listing
                val entries = runCatching { f.list()?.sorted() }.getOrNull()
                if (entries == null) UnsupportedFile(FileKind2.DIR, "")
                else {
                    val body = entries.joinToString("\n")
                    // The whole sorted listing is kept; the flag only marks more than 400 entries,
                    // e.g. 450 gives true.
                    ReadyContent(body, entries.size, 0, entries.size > 400, true)
                }
            }
            f.isFile -> {
                // A name with no dot gives an empty extension; "IMG.JPG" gives "jpg".
                val ext = request.path.substringAfterLast('.', "").lowercase()
                // Media is checked before size, so a 5 MiB video reports MEDIA, not TOO_LARGE.
                // Text keeps 400 lines but reports the full line count and length.
                when {
                    ext in videoExtensions || ext in audioExtensions -> UnsupportedFile(FileKind2.MEDIA, ext)
                    // 2 MiB
                    f.length() > 2097152L -> UnsupportedFile(FileKind2.TOO_LARGE, "${f.length() / 1024}")
                    else -> runCatching { f.readText() }.fold(
                        onSuccess = { text ->
                            val lines = text.lineSequence().toList()
                            ReadyContent(lines.take(400).joinToString("\n"), lines.size, text.length, lines.size > 400, false)
                        },
                        // catch: the file could not be read
                        onFailure = { UnsupportedFile(FileKind2.NOT_TEXT, "") },
                    )
                }
            }
            else -> PendingFileResult
        }
    }
}
