/*
 * Replaces a stored document's text by deleting its chunks, splitting the new text into sentence
 * chunks numbered from 0, and updating the doc row's byte size and charset. All writes share one
 * transaction, so any failure rolls them back together and returns false.
 */
package app.store

import android.content.ContentValues
import android.content.Context
import android.util.Log
import app.agent.AgentToolkit
import app.agent.SentenceChunker
import app.ui.compose.ViewHelpers

class UpdateDocumentTextAction(
    val context: Context,
    val docId: Long,
    val text: String
) {

    operator fun invoke(): Boolean {
        val text = ViewHelpers.checkedText(this.text, "text", this.text)
        // Empty text returns false without touching the database.
        if (text.length == 0) {
            return false
        }
        val database = AgentToolkit.SHARED.getDatabase(context)
        var success = false
        database.beginTransaction()
        try {
            database.delete("chunks", "doc_id=?", arrayOf(docId.toString()))
            val chunker = SentenceChunker()
            chunker.buffer.append(text)
            var chunkCount = 0
            while (true) {
                val chunk = chunker.takeChunk(true) ?: break
                AgentToolkit.insertChunk(database, docId, chunkCount, chunk)
                chunkCount++
            }
            // Throwing here skips setTransactionSuccessful, so the deletion above is rolled back
            // and the old chunks stay.
            if (chunkCount == 0) {
                throw IllegalStateException("empty text after edit")
            }
            val updateValues = ContentValues().apply {
                // Stores the UTF-8 byte count, unlike the char count logged below: "é" is 1 char
                // but 2 bytes.
                put("size", text.toByteArray(Charsets.UTF_8).size)
                put("charset", "UTF-8")
            }
            database.update("docs", updateValues, "id=?", arrayOf(docId.toString()))
            database.setTransactionSuccessful()
            success = true
        } catch (e: Exception) {
            Log.e("KnowledgeBase", "updateText failed: doc=$docId", e)
        } finally {
            database.endTransaction()
        }
        if (success) {
            Log.i("KnowledgeBase", StringBuilder("updateText: doc=").append(docId).append(" -> ").append(text.length).append(" chars").toString())
        }
        return success
    }
}
