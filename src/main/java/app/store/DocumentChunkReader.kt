/*
 * Rebuilds one document's text from its stored chunks. read pulls the rows for docId in idx order
 * and stops collecting near 200000 characters. It stitches the pieces with appendOverlapped, which
 * drops text that is repeated at chunk boundaries. The truncated flag is set if rows were left
 * unread or if the joined text had to be cut.
 */
package app.store

import android.content.Context
import app.agent.AgentToolkit
import app.agent.KnowledgeDocText

class DocumentChunkReader(private val context: Context, private val docId: Long) {

    fun read(): KnowledgeDocText? {
        val db = AgentToolkit.getDatabase(context)
        val sb = ArrayList<String>()
        val c = db.rawQuery("SELECT text FROM chunks WHERE doc_id=? ORDER BY idx", arrayOf(docId.toString()))
        var size = 0
        var truncated = false
        try {
            while (c.moveToNext()) {
                // The limit is checked before adding a chunk, so the last chunk kept can push size
                // past 200000. The final take trims that excess.
                if (size >= 200000) { truncated = true; break }
                val t = c.getString(0)
                if (t == null) continue
                sb.add(t); size += t.length
            }
        } finally {
            c.close()
        }
        // Null means no row had non-null text, including when the document has no chunks.
        if (sb.isEmpty()) return null
        val joined = if (sb.size == 1) sb[0] else {
            val b = StringBuilder(sb[0])
            for (i in 1 until sb.size) appendOverlapped(b, sb[i])
            b.toString()
        }
        return if (joined.length > 200000) KnowledgeDocText(joined.take(200000), true)
        else KnowledgeDocText(joined, truncated)
    }

    /** Appends [next] to [builder], skipping the longest overlap (at most 256 chars) between the builder's end and the start of [next]. */
    private fun appendOverlapped(builder: StringBuilder, next: String) {
        var overlap = minOf(builder.length, minOf(next.length, 256))
        while (overlap > 0) {
            if (builder.regionMatches(builder.length - overlap, next, 0, overlap, false)) break
            overlap--
        }
        builder.append(next, overlap, next.length)
    }
}
