/*
 * Plays a video file into an OpenGL texture through a SurfaceTexture, decoding the first video
 * track with a codec that outputs to that surface. start launches a daemon pump thread running
 * BackgroundTask kind 0, which reads the shared atomics below to decide when each frame renders.
 * start needs a current GL context, and stop signals the pump before releasing resources.
 */
package app.compose

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.opengl.GLES20
import android.view.Surface
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class VideoDecoder(val path: String) {
    val textureIds = IntArray(1)
    @Volatile var running = false
    var frameCounter = 0
    val transformMatrix = FloatArray(16)
    var surfaceTexture: SurfaceTexture? = null
    var codec: MediaCodec? = null
    var extractor: MediaExtractor? = null
    var pumpThread: Thread? = null
    val pendingFrames = AtomicInteger(0)
    val stopRequested = AtomicBoolean(false)
    /**
     * Allowed offset from the first frame's timestamp. Only frames at or below it are rendered.
     */
    val delayToleranceUs = AtomicLong(0)
    val lastPresentationUs = AtomicLong(0)
    /**
     * -1 means no frame has been decoded yet, and the pump sets it from the first non-empty
     * output.
     */
    val startPresentationUs = AtomicLong(-1L)

    @Throws(IOException::class)
    fun start() {
        GLES20.glGenTextures(1, textureIds, 0)
        val st = SurfaceTexture(textureIds[0])
        st.setOnFrameAvailableListener(FrameListener(this))
        surfaceTexture = st

        val ext = MediaExtractor()
        extractor = ext
        ext.setDataSource(path)
        var trackIdx = -1
        for (i in 0 until ext.trackCount) {
            val fmt = ext.getTrackFormat(i)
            if (fmt.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true) {
                trackIdx = i
                break
            }
        }
        // Throws IllegalStateException when no track has a video MIME type. The extractor is
        // already stored, so stop can still release it.
        check(trackIdx >= 0) { "no video track: $path" }
        ext.selectTrack(trackIdx)
        extractor = ext

        val format = ext.getTrackFormat(trackIdx)
        val mime = format.getString(MediaFormat.KEY_MIME)!!
        val dec = MediaCodec.createDecoderByType(mime)
        dec.configure(format, Surface(st), null, 0)
        dec.start()
        codec = dec

        val t = Thread(BackgroundTask(this, dec, ext, 0))
        t.name = "demo-pump"
        t.isDaemon = true
        t.start()
        pumpThread = t
    }

    fun stop() {
        stopRequested.set(true)
        runCatching {
            // Waits at most 2 s for the pump to exit before the codec is stopped. Each release is
            // wrapped so one failure does not skip the rest.
            pumpThread?.join(2000)
        }
        runCatching { codec?.stop() }
        runCatching { codec?.release() }
        runCatching { extractor?.release() }
        runCatching { surfaceTexture?.release() }
    }
}
