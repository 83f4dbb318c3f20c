package app.dialog

import app.timer.SyncFrame
import kotlin.text.Charsets

/**
 * Accumulates byte chunks and parses them into [SyncFrame]s.
 * Handles partial messages, such as when a large amount of [SyncFrame.Data] arrives in multiple chunks.
 */
class SyncFrameReader(
    initialCapacity: Int = 8192,
) {
    /**
     * Bytes before index size are pending input; later bytes are spare capacity.
     */
    private var buffer = ByteArray(initialCapacity)
    private var size = 0

    /**
     * Appends [data] to the buffered bytes and returns the frames that are complete so far.
     * Parsing stops after a [SyncFrame.Done] frame; unparsed bytes stay buffered for the next call.
     */
    fun parseFrames(data: ByteArray): List<SyncFrame> {
        if (size + data.size > buffer.size) {
            // Grows to double or the exact need, whichever is larger: 8192 capacity, 8000 held and
            // 500 new gives 16384.
            buffer = buffer.copyOf(maxOf(buffer.size * 2, size + data.size))
        }
        System.arraycopy(data, 0, buffer, size, data.size)
        size += data.size

        val frames = ArrayList<SyncFrame>(2)
        var offset = 0
        while (size - offset >= 8) { // Need at least 8 bytes for tag + length
            val tag = String(buffer, offset, 4, Charsets.UTF_8)
            // Little-endian 32-bit length: bytes 10 00 00 00 give 16. A high top byte makes it
            // negative, hence the checks below.
            val payloadLength = (buffer[offset + 4].toInt() and 0xFF) or
                    ((buffer[offset + 5].toInt() and 0xFF) shl 8) or
                    ((buffer[offset + 6].toInt() and 0xFF) shl 16) or
                    ((buffer[offset + 7].toInt() and 0xFF) shl 24)

            val frame = when (tag) {
                "DATA" -> {
                    if (payloadLength < 0) {
                        throw IllegalArgumentException("Invalid sync frame length: $payloadLength")
                    }
                    // Check if we have the full payload
                    if (size - offset - 8 < payloadLength) {
                        // Header is left unconsumed so the whole frame is parsed again once more
                        // bytes arrive.
                        break // Incomplete message, need more data
                    }
                    offset += 8
                    val chunk = if (payloadLength > 0) buffer.copyOfRange(offset, offset + payloadLength) else ByteArray(0)
                    offset += payloadLength
                    // A zero-length DATA frame consumes its header but adds no frame.
                    if (payloadLength > 0) SyncFrame.Data(chunk) else null
                }
                "DONE" -> {
                    // Only the 8-byte header is consumed; any bytes after it stay buffered.
                    offset += 8
                    frames.add(SyncFrame.Done)
                    break
                }
                "FAIL" -> {
                    if (payloadLength < 0) {
                        throw IllegalArgumentException("Invalid sync frame length: $payloadLength")
                    }
                    // Check if we have the full payload
                    if (size - offset - 8 < payloadLength) {
                        break // Incomplete message, need more data
                    }
                    offset += 8
                    val msg = if (payloadLength > 0) {
                        String(buffer, offset, payloadLength, Charsets.UTF_8)
                    } else {
                        "Unknown error"
                    }
                    offset += payloadLength
                    SyncFrame.Fail(msg)
                }
                else -> throw IllegalArgumentException("Unexpected sync frame: $tag")
            }

            if (frame != null) {
                frames.add(frame)
            }
        }

        // Compact buffer
        if (offset > 0) {
            // Moves the unparsed tail to index 0 so the next call parses from the start.
            System.arraycopy(buffer, offset, buffer, 0, size - offset)
            size -= offset
        }

        return frames
    }
}
