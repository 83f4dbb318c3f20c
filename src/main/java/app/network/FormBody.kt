/*
 * Builds a form request body from already encoded names and values, written as name=value pairs
 * joined by '&'. Both contentLength and writeTo go through writeBody. One counts the bytes in a
 * scratch buffer, and the other writes into the sink's buffer. Names and values are paired by
 * index.
 */
package app.network

import app.host.BelviDexUtils
import app.http.RequestBody
import app.io.BufferedSink
import app.io.TrieBuilder
import qualerix.session.HttpFormat
import java.io.EOFException

class FormBody(
    encodedNames: ArrayList<String>,
    encodedValues: ArrayList<String>,
) : RequestBody() {
    @JvmField
    val names: List<String> = HttpFormat.toImmutableList(encodedNames)

    @JvmField
    val values: List<String> = HttpFormat.toImmutableList(encodedValues)

    @Throws(EOFException::class)
    override fun contentLength(): Long = writeBody(sink = null, countBytes = true)

    /** Writes the encoded pairs to [sink], or only counts their bytes when [countBytes] is set. */
    @Throws(EOFException::class)
    fun writeBody(
        sink: BufferedSink?,
        countBytes: Boolean,
    ): Long {
        // sink is dereferenced only when countBytes is false, so callers must pass a non-null sink
        // for a real write.
        val out = if (countBytes) TrieBuilder() else sink!!.buffer
        // The names list sets the count, so values needs at least as many entries as names. With
        // ["a","b"] and ["1","22"], the body is "a=1&b=22", which is 8 bytes.
        names.indices.forEach { index ->
            if (index > 0) {
                out.writeByte('&'.code)
            }
            out.writeUtf8(names[index])
            out.writeByte('='.code)
            out.writeUtf8(values[index])
        }
        // When counting, the size is read and those bytes are skipped to discard them. A real
        // write returns 0.
        return if (countBytes) out.size.also { out.skip(it) } else 0L
    }

    override fun contentType(): AiuiController = CONTENT_TYPE

    @Throws(EOFException::class)
    override fun writeTo(sink: BufferedSink) {
        writeBody(sink, countBytes = false)
    }

    companion object {
        @JvmField
        val CONTENT_TYPE: AiuiController = BelviDexUtils.parseMediaType("application/x-www-form-urlencoded")
    }
}
