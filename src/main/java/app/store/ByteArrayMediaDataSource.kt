/*
 * Serves an in-memory byte array to Android media APIs as a MediaDataSource, copying each
 * requested range straight out of the array.
 */
package app.store

import android.media.MediaDataSource

class ByteArrayMediaDataSource(
    private val data: ByteArray
) : MediaDataSource() {

    override fun getSize(): Long = data.size.toLong()

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (position >= data.size) {
            return -1
        }
        // Reads are clamped to the bytes left: with 100 bytes, position 90 and size 20, count is
        // 10.
        val count = minOf(size.toLong(), data.size - position).toInt()
        System.arraycopy(data, position.toInt(), buffer, offset, count)
        return count
    }

    override fun close() = Unit

}
