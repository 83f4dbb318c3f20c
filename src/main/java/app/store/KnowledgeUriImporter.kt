package app.store

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import app.agent.AgentToolkit
import app.agent.CountingInputStream
import app.agent.KnowledgeDocInfo
import app.agent.SentenceChunker
import app.agent.TaskInvoker
import app.agent.TextDecoder
import app.agent.TransformFunction
import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream

/**
 * Imports the picked file into the knowledge base: text in any charset ([TextDecoder]), or the
 * text of a Word, PowerPoint or Excel file (docx/pptx/xlsx), read up to 100 MB, cut into chunks
 * of up to 500 chars ([SentenceChunker]) and stored as one document. Null when the file can't be
 * read or holds no text.
 */
internal fun KnowledgeUriImporter(context: Context, uri: Uri): KnowledgeDocInfo? = try {
    val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { c ->
        if (c.moveToFirst()) c.getString(0) else null
    } ?: uri.lastPathSegment?.substringAfterLast('/') ?: "document"
    val raw = CountingInputStream(context.contentResolver.openInputStream(uri) ?: error("cannot open $uri")).use { it.readBytes() }
    val ext = name.substringAfterLast('.', "").lowercase()
    val (text, charset, format) = when (ext) {
        "docx", "pptx", "xlsx" -> Triple(officeText(raw, ext), "UTF-8", ext)
        else -> Triple(TextDecoder.decodeBytes(raw), TextDecoder.detectCharset(raw).charset.name(), ext.ifBlank { "txt" })
    }
    val db = AgentToolkit.getDatabase(context)
    db.beginTransaction()
    try {
        val importedAt = System.currentTimeMillis()
        val docId = db.insertOrThrow("docs", null, ContentValues().apply {
            put("name", name)
            put("size", raw.size)
            put("imported_at", importedAt)
            put("charset", charset)
            put("format", format)
        })
        val chunker = SentenceChunker()
        chunker.buffer.append(text)
        var count = 0
        while (true) {
            val chunk = chunker.takeChunk(true) ?: break
            AgentToolkit.insertChunk(db, docId, count++, chunk)
        }
        check(count > 0) { "no text in $name" }
        db.setTransactionSuccessful()
        Log.i("KnowledgeBase", "import: $name -> $count chunks ($format, $charset)")
        KnowledgeDocInfo(docId, name, raw.size, importedAt, count, charset, format)
    } finally {
        db.endTransaction()
    }
} catch (e: Exception) {
    Log.w("KnowledgeBase", "import failed: $uri", e)
    null
}

/** The text of a docx (paragraphs), pptx (slides in order) or xlsx (each sheet's rows, cells tab-separated). */
private fun officeText(bytes: ByteArray, ext: String): String {
    val parts = HashMap<String, String>()
    ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
        while (true) {
            val e = zip.nextEntry ?: break
            if (e.name.endsWith(".xml") || e.name.endsWith(".rels")) parts[e.name] = String(zip.readBytes(), Charsets.UTF_8)
        }
    }
    // The paragraph, shared-string and relationship bodies are TransformFunction's kinds 4, 6, 7, 8 and 9.
    return when (ext) {
        "docx" -> Regex("<w:p(?:\\s[^>]*)?>([\\s\\S]*?)</w:p>").findAll(parts["word/document.xml"].orEmpty()).joinToString("\n") { p ->
            TransformFunction(4)(p.groupValues[1]) as String
        }
        "pptx" -> parts.keys.mapNotNull { k -> Regex("ppt/slides/slide(\\d+)\\.xml").matchEntire(k)?.let { it.groupValues[1].toInt() to k } }
            .sortedBy { it.first }.joinToString("\n\n") { (_, k) ->
                Regex("<a:p(?:\\s[^>]*)?>([\\s\\S]*?)</a:p>").findAll(parts.getValue(k)).joinToString("\n") { p -> TransformFunction(6)(p.groupValues[1]) as String }
            }
        else -> {
            val shared = Regex("<si>([\\s\\S]*?)</si>").findAll(parts["xl/sharedStrings.xml"].orEmpty()).map { TransformFunction(7)(it) as String }.toList()
            @Suppress("UNCHECKED_CAST")
            val targets = Regex("<Relationship\\s[^>]*>").findAll(parts["xl/_rels/workbook.xml.rels"].orEmpty())
                .mapNotNull { TransformFunction(8)(it) as Pair<String, String>? }.toMap()
            val cell = TaskInvoker(shared, 1)
            Regex("<sheet\\s[^>]*>").findAll(parts["xl/workbook.xml"].orEmpty()).mapNotNull { s ->
                val sheetName = Regex("name=\"([^\"]*)\"").find(s.value)?.let { TransformFunction(9)(it) as String }.orEmpty()
                val xml = Regex("r:id=\"([^\"]+)\"").find(s.value)?.groupValues?.get(1)?.let { targets[it] }?.let { parts[it] } ?: return@mapNotNull null
                val rows = Regex("<row[^>]*>([\\s\\S]*?)</row>").findAll(xml).map { r ->
                    Regex("<c(?=[\\s>/])([^>]*?)(?:/>|>([\\s\\S]*?)</c>)").findAll(r.groupValues[1]).joinToString("\t") { cell(it) as String }.trimEnd()
                }.filter { it.isNotBlank() }
                (sequenceOf(sheetName) + rows).joinToString("\n")
            }.joinToString("\n\n")
        }
    }
}
