/*
 * Counts bytes passing through both read overloads and throws once the running total exceeds the
 * cap.
 */
package app.agent

import java.io.InputStream

/** InputStream that tracks bytes read and enforces the 100 MB document cap. */
internal class CountingInputStream(private val source: InputStream) : InputStream() {
    var bytesRead: Long = 0
    override fun read(): Int {
        val b = source.read()
        if (b >= 0) { bytesRead++; if (bytesRead > 100L * 1024 * 1024) throw IllegalStateException("document exceeds 100MB limit") }
        return b
    }
    override fun read(buf: ByteArray, off: Int, len: Int): Int {
        val n = source.read(buf, off, len)
        // Only n > 0 is counted, so -1 at end of stream leaves the total unchanged; the throw
        // comes after buf is already filled.
        if (n > 0) { bytesRead += n; if (bytesRead > 100L * 1024 * 1024) throw IllegalStateException("document exceeds 100MB limit") }
        return n
    }
    override fun close() = source.close()
}
