package app.store

import android.content.Context
import android.net.Uri
import app.agent.SkillImporter
import java.io.ByteArrayOutputStream

/** Imports a skill file or an agent-pack zip read from [uri] (at most 512 KB); returns a message for the user. */
internal suspend fun UriContentReader(context: Context, uri: Uri): String {
    val bytes = try {
        run {
            context.contentResolver.openInputStream(uri)?.use { input ->
                val out = ByteArrayOutputStream()
                // Bytes are counted while reading, so an oversized stream stops at the first chunk
                // past 524288 bytes and the rest is never read.
                val buf = ByteArray(8192); var total = 0L
                while (true) {
                    val n = input.read(buf); if (n < 0) break
                    total += n
                    // Returning null from run makes the elvis below report "too large". A null
                    // stream from openInputStream gets the same message.
                    if (total > (512 * 1024)) return@run null   // too big
                    out.write(buf, 0, n)
                }
                out.toByteArray()
            }
        }
    } catch (e: Exception) {
        return context.getString(R.string.uri_read_failed, e.message ?: "")
    } ?: return context.getString(R.string.uri_too_large)

    return try {
        // Agent pack: a zip archive, recognised by its "PK" magic bytes rather than by file name.
        if (bytes.size >= 4 && bytes[0] == 0x50.toByte() && bytes[1] == 0x4B.toByte())
            return ImportUriTask.resultMessage(context, SkillImporter.importAgentPack(context, bytes))

        // Any other content is decoded as UTF-8 and imported as one skill. Malformed bytes become
        // replacement characters instead of throwing.
        val r = SkillImporter.importSkill(
            context,
            String(bytes, Charsets.UTF_8),
        )
        if (r.success) context.getString(R.string.uri_imported_ok, r.skillName ?: "")
        else r.message
    } catch (e: Exception) {
        context.getString(R.string.uri_read_failed, e.message ?: "")
    }
}
