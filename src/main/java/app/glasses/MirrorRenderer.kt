package app.glasses

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaCodecList
import android.media.MediaFormat
import android.view.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.tasks.TaskRunner
import app.timer.AdbConnection
import app.timer.H264Decoder
import app.timer.InputMode
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.mirror.ScreenMirrorActivity

/**
 * The glasses-screen viewer's controller ([ScreenMirrorActivity.controller]): the prompt, the
 * connection to the glasses' adbd ([TaskRunner] 6 on its own thread), the picture, zoom and pan,
 * and the taps and keys that go back to the glasses as `input` commands.
 *
 * The picture comes as an H.264 stream decoded onto the output surface when the phone has an
 * H.264 decoder, else as screencap frames that [render] draws onto the preview surface.
 */
class MirrorRenderer(@JvmField val activity: ScreenMirrorActivity) {
    @JvmField val context: Context = activity
    val app: LabApplication get() = activity.application as LabApplication

    /** The prompt shows until the user accepts (Accept) or ends (End) the session. */
    @JvmField val promptVisible = mutableStateOf(true)
    @JvmField val title = mutableStateOf(activity.getString(R.string.screen_mirror_title))
    @JvmField val isIdle = mutableStateOf(true)
    @JvmField val busy = mutableStateOf(false)
    var status by mutableStateOf("")
    var error by mutableStateOf(false)
    var running by mutableStateOf(false)
    var connected by mutableStateOf(false)

    /** The address being mirrored, null when no session runs. */
    var activePeer: String? = null

    @JvmField val showOverlay = mutableStateOf(true)
    @JvmField val muted = mutableStateOf(false)
    @JvmField val zoom = mutableStateOf(1f)
    @JvmField val scale = zoom
    @JvmField val offsetX = mutableStateOf(0f)
    @JvmField val offsetY = mutableStateOf(0f)
    @JvmField val rotation = mutableStateOf(0f)
    @JvmField val alpha = mutableStateOf(1f)
    @JvmField val inputMode = mutableStateOf(InputMode.TOUCH)

    /** The glasses' picture size, from the decoder or the screencap frames (0 until known). */
    @JvmField val width = mutableIntStateOf(0)
    @JvmField val height = mutableIntStateOf(0)
    @JvmField val videoWidth = width
    @JvmField val videoHeight = height
    var frameWidth: Int
        get() = width.intValue
        set(value) { width.intValue = value }
    var frameHeight: Int
        get() = height.intValue
        set(value) { height.intValue = value }

    @Volatile var isStarting = false
    @Volatile var isStopped = false
    @Volatile var isBluetooth = false
    @Volatile var session: AdbConnection? = null
    @Volatile var h264Decoder: H264Decoder? = null

    /** The newest screencap frame. */
    @Volatile var bitmap: Bitmap? = null
    @Volatile var previewSurface: Surface? = null
    @Volatile var outputSurface: Surface? = null

    /** Posts [text] as the status; text that tells of a failure ends the session. */
    fun updateStatus(text: String) = activity.runOnUiThread(StatusUpdateTask(this, text, 0))

    /** The prompt's Accept (and the screen's reconnect): starts mirroring on the surface there is. */
    fun acceptAsync() {
        endSession()
        promptVisible.value = false
        isIdle.value = false
        error = false
        running = true
        activePeer = app.screenMirrorIp
        attach(previewSurface)
    }

    /** A new surface came: an H.264 session drew onto the old one, so it ends and [attach] starts again. */
    fun reconfigure() {
        if (h264Decoder != null) endSession()
    }

    /**
     * Connects and mirrors unless a session runs or starts: decoded onto [surface] when there is
     * one and an H.264 decoder, else as screencap frames.
     */
    fun attach(surface: Surface?) {
        if (!running || isStarting || session != null) return
        isStarting = true
        isStopped = false
        busy.value = true
        val decodeOnto = surface?.takeIf { hasH264Decoder() }
        Thread(TaskRunner(6, this, decodeOnto), "screen-mirror").start()
    }

    /** Draws the newest screencap frame, fitted and centred, onto the preview surface. */
    fun render() {
        val surface = previewSurface ?: return
        val frame = bitmap ?: return
        if (!surface.isValid) return
        val canvas = surface.lockCanvas(null)
        try {
            canvas.drawColor(Color.BLACK)
            val fit = minOf(canvas.width.toFloat() / frame.width, canvas.height.toFloat() / frame.height)
            val w = (frame.width * fit).toInt()
            val h = (frame.height * fit).toInt()
            val left = (canvas.width - w) / 2
            val top = (canvas.height - h) / 2
            canvas.drawBitmap(frame, null, Rect(left, top, left + w, top + h), null)
        } finally {
            surface.unlockCanvasAndPost(canvas)
        }
    }

    /** A tap at ([x], [y]) in the glasses' pixels, sent by the stream's reader. */
    fun sendTap(x: Int, y: Int) {
        val s = session ?: return
        s.pending.offer(ScreenMirrorTask(x, y, s))
    }

    /** A key press on the glasses (`input keyevent`). */
    fun sendKey(keyCode: Int) {
        val s = session ?: return
        s.pending.offer(TaskRunner(17, keyCode.toString(), s))
    }

    /** Ends the session (the screen closes): the stream, the decoder and the channel lease. */
    fun stop() {
        isStopped = true
        running = false
        endSession()
        activity.linkManager.value.lease?.close()
        activity.linkManager.value.lease = null
    }

    private fun endSession() {
        session?.let { s ->
            s.running = false
            Thread({ s.close() }, "screen-mirror-close").start()
        }
        session = null
        h264Decoder?.release()
        h264Decoder = null
        isStarting = false
    }

    private fun hasH264Decoder(): Boolean = runCatching {
        MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 480, 640)) != null
    }.getOrDefault(false)
}
