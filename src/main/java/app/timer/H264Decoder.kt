package app.timer

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import android.view.Surface

/**
 * Decodes the mirrored glasses screen (an H.264 stream, one NAL unit at a time through [feed])
 * onto [surface]. [callback] hears the picture's width and height when the decoder knows them.
 */
class H264Decoder(val surface: Surface) {
    var callback: ((Int, Int) -> Any)? = null
    @Volatile var frames = 0
    private var codec: MediaCodec? = null
    private var output: Thread? = null
    @Volatile private var running = false

    fun start() {
        val c = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        c.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 480, 640), surface, null, 0)
        c.start()
        codec = c
        running = true
        output = Thread({ drain(c) }, "h264-output").apply { isDaemon = true; start() }
    }

    /** Queues one NAL unit (with its start code); waits up to 100 ms for room in the decoder. */
    fun feed(nal: ByteArray, ptsUs: Long) {
        val c = codec ?: return
        val index = c.dequeueInputBuffer(100_000)
        if (index < 0) return
        c.getInputBuffer(index)!!.apply { clear(); put(nal) }
        c.queueInputBuffer(index, 0, nal.size, ptsUs, 0)
    }

    private fun drain(c: MediaCodec) {
        val info = MediaCodec.BufferInfo()
        try {
            while (running) {
                val index = c.dequeueOutputBuffer(info, 50_000)
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    val format = c.outputFormat
                    callback?.invoke(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT))
                } else if (index >= 0) {
                    frames++
                    c.releaseOutputBuffer(index, true)
                }
            }
        } catch (e: IllegalStateException) {
            Log.w("ScreenMirror", "decoder stopped: ${e.message}")
        }
    }

    fun release() {
        running = false
        runCatching { output?.join(500) }
        runCatching { codec?.stop() }
        runCatching { codec?.release() }
        codec = null
    }
}
