package app.compose

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import app.logging.Logger

/**
 * Puts a demo take together side by side (DemoRecordManager): the glasses' segments on the left,
 * the phone's recording on the right ([PreviewRenderer]'s two quads), each decoded by a
 * [VideoDecoder] onto a GL texture, drawn through EGL ([CompatHelper]'s window surface) into an
 * H.264 encoder and muxed with the phone's sound ([AudioTrackCopier]).
 */
object DemoComposer {
    private const val WIDTH = 1280
    private const val HEIGHT = 720
    private const val FRAME_US = 1_000_000L / 30

    /**
     * Composes [pulled] (glasses segments with the phone time each began, ms) and the phone's
     * recording, which began [phoneDelay] ms after the first segment, into [outPath]; [onProgress]
     * hears 0..1. False when nothing could be written.
     */
    fun compose(pulled: List<Pair<String, Long>>, phonePath: String, phoneDelay: Long, outPath: String, onProgress: (Float) -> Unit): Boolean {
        if (pulled.isEmpty()) return false
        val origin = pulled[0].second
        val segmentStartUs = pulled.map { (it.second - origin) * 1000L }
        val phoneStartUs = phoneDelay * 1000L
        val totalUs = maxOf(phoneStartUs + durationUs(phonePath), segmentStartUs.last() + durationUs(pulled.last().first))
        var encoder: MediaCodec? = null
        var egl: CompatHelper? = null
        var muxer: MediaMuxer? = null
        var audioThread: Thread? = null
        val decoders = ArrayList<VideoDecoder>()
        return try {
            val enc = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).also { encoder = it }
            enc.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT).apply {
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
                setInteger(MediaFormat.KEY_BIT_RATE, 6_000_000)
                setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            }, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            val surface = enc.createInputSurface()
            enc.start()
            val gl = CompatHelper(surface).also { egl = it }
            val renderer = PreviewRenderer(WIDTH, HEIGHT)
            val mux = MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).also { muxer = it }
            val state = MuxerState(mux)
            val audio = Thread(AudioTrackCopier(phonePath, phoneDelay, totalUs - phoneStartUs, mux, state), "demo-audio").also { audioThread = it }
            audio.start()
            val phone = VideoDecoder(phonePath).also { decoders.add(it); it.start() }
            var segment: VideoDecoder? = null
            var segmentIndex = -1
            val segMatrix = FloatArray(16)
            val phoneMatrix = FloatArray(16)
            var hasSegment = false
            var hasPhone = false
            var t = 0L
            while (t <= totalUs) {
                val index = segmentStartUs.indexOfLast { it <= t }
                if (index != segmentIndex) {
                    segment?.stop()
                    segmentIndex = index
                    hasSegment = false
                    segment = VideoDecoder(pulled[index].first).also { decoders.add(it); it.start() }
                }
                if (advance(segment!!, t - segmentStartUs[index], segMatrix)) hasSegment = true
                if (t >= phoneStartUs && advance(phone, t - phoneStartUs, phoneMatrix)) hasPhone = true
                renderer.drawScene(segment.textureIds[0], segMatrix, hasSegment, phone.textureIds[0], phoneMatrix, hasPhone)
                gl.presentFrame(t * 1000L)
                drain(enc, state, false)
                onProgress((t.toFloat() / totalUs).coerceIn(0f, 1f))
                t += FRAME_US
            }
            enc.signalEndOfInputStream()
            drain(enc, state, true)
            audio.join(10_000)
            synchronized(state) { if (state.started) mux.stop() }
            Log.i("SideBySideCompositor", "composed ${state.frameCount} frames into $outPath")
            state.frameCount > 0
        } catch (e: Exception) {
            Logger.e("SideBySideCompositor", "compose failed", e)
            false
        } finally {
            decoders.forEach { runCatching { it.stop() } }
            runCatching { egl?.releaseEgl() }
            runCatching { encoder?.stop() }
            runCatching { encoder?.release() }
            runCatching { audioThread?.interrupt(); audioThread?.join(10_000) }
            runCatching { muxer?.release() }
        }
    }

    /** Lets [decoder] show its frames up to [atUs] and latches the newest onto its texture; whether one came. */
    private fun advance(decoder: VideoDecoder, atUs: Long, matrix: FloatArray): Boolean {
        decoder.delayToleranceUs.set(atUs)
        val until = System.currentTimeMillis() + 40
        while (decoder.pendingFrames.get() == 0 && decoder.lastPresentationUs.get() - maxOf(decoder.startPresentationUs.get(), 0L) < atUs - FRAME_US &&
            System.currentTimeMillis() < until) Thread.sleep(2)
        var latched = false
        while (decoder.pendingFrames.get() > 0) {
            decoder.pendingFrames.decrementAndGet()
            decoder.surfaceTexture?.updateTexImage()
            latched = true
        }
        if (latched) decoder.surfaceTexture?.getTransformMatrix(matrix)
        return latched
    }

    /** Moves the encoded frames into the muxer, which starts with the video track; to the end of the stream with [toEnd]. */
    private fun drain(encoder: MediaCodec, state: MuxerState, toEnd: Boolean) {
        val info = MediaCodec.BufferInfo()
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            val index = encoder.dequeueOutputBuffer(info, if (toEnd) 10_000 else 0)
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (toEnd) continue else return
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                synchronized(state) {
                    state.videoTrackIndex = state.muxer.addTrack(encoder.outputFormat)
                    state.muxer.start()
                    state.started = true
                }
            } else if (index >= 0) {
                val buffer = encoder.getOutputBuffer(index)!!
                if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) info.size = 0
                synchronized(state) {
                    if (state.started && info.size > 0) {
                        state.muxer.writeSampleData(state.videoTrackIndex, buffer, info)
                        state.frameCount++
                    }
                }
                encoder.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
            }
        }
    }

    /** The length of [path]'s video in µs, 0 when it can't be read. */
    private fun durationUs(path: String): Long = runCatching {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            (0 until extractor.trackCount).map { extractor.getTrackFormat(it) }
                .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true }
                ?.takeIf { it.containsKey(MediaFormat.KEY_DURATION) }?.getLong(MediaFormat.KEY_DURATION) ?: 0L
        } finally {
            extractor.release()
        }
    }.getOrDefault(0L)
}
