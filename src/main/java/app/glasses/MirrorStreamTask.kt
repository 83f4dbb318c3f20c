package app.glasses

import app.timer.AdbConnection
import app.timer.BytesIndexOf
import app.timer.H264Decoder
import com.belvidex.phone.R
import java.net.SocketTimeoutException

/**
 * Reads the glasses' screen stream ([AdbConnection.openStream]) on its own thread: splits the
 * H.264 bytes at their start codes into NAL units for [decoder], answers the connection's other
 * streams (the taps and keys of [AdbConnection.pending], sent between reads) and tells [onStatus]
 * when the stream ends or breaks.
 */
class MirrorStreamTask(
    private val session: AdbConnection,
    private val onStatus: (Any?) -> Unit,
    private val bluetooth: Boolean,
    private val decoder: H264Decoder,
) : Runnable {
    override fun run() {
        val startCode = byteArrayOf(0, 0, 0, 1)
        val indexOf = BytesIndexOf()
        val started = System.nanoTime()
        var okay = false
        // Frames come slower through the Bluetooth tunnel, and a still screen sends none.
        runCatching { session.socket?.soTimeout = if (bluetooth) 10_000 else 3000 }
        try {
            while (session.running) {
                session.pending.poll()?.run()
                val m = try {
                    session.readMessage()
                } catch (e: SocketTimeoutException) {
                    continue
                }
                if (m.arg1 != session.streamId) {
                    when (m.command) {
                        AdbConnection.A_CLSE -> session.sendMessage(AdbConnection.A_CLSE, m.arg1, null, m.arg0)
                        AdbConnection.A_WRTE -> session.sendMessage(AdbConnection.A_OKAY, m.arg1, null, m.arg0)
                    }
                    continue
                }
                if (!okay && (m.command == AdbConnection.A_OKAY || m.command == AdbConnection.A_WRTE)) {
                    session.remoteId = m.arg0
                    okay = true
                }
                if (m.command == AdbConnection.A_CLSE) {
                    onStatus(session.context.getString(R.string.mirror_stream_ended))
                    break
                }
                if (m.command != AdbConnection.A_WRTE) continue
                session.sendMessage(AdbConnection.A_OKAY, session.streamId, null, m.arg0)
                session.buffer.write(m.payload)
                val data = session.buffer.toByteArray()
                var start = indexOf(data, startCode, 0)
                var consumed = 0
                while (start >= 0) {
                    val next = indexOf(data, startCode, start + startCode.size)
                    if (next < 0) break
                    decoder.feed(data.copyOfRange(start, next), (System.nanoTime() - started) / 1000)
                    consumed = next
                    start = next
                }
                if (consumed > 0) {
                    session.buffer.reset()
                    session.buffer.write(data, consumed, data.size - consumed)
                }
            }
        } catch (e: Exception) {
            if (session.running) onStatus(session.context.getString(R.string.mirror_stream_interrupted, e.message))
        }
    }
}
