package com.belvidex.phone.mirror

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.util.Log
import app.chat.LongLivedChannelHolder
import app.compat.BlackFrameCallback
import app.compose.BackgroundTask
import app.glasses.NamedThreadFactory
import app.mirror.BlackFrameDetector
import app.mirror.CrashHandler
import app.mirror.FrameHealthyCallback
import app.mirror.ImageAvailableListener
import app.mirror.JpegFrame
import app.mirror.MirrorParams
import app.mirror.MirrorRestartTask
import app.mirror.MirrorTarget
import app.mirror.OrientationTracker
import app.mirror.ProjectionStopCallback
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Casts the phone's screen to the glasses' receiver (the Phone mirror toggle): a media-projection
 * foreground service that captures the screen at [streamWidth] x [streamHeight], turned by
 * [orientation], and sends it as JPEG frames at up to [targetFps] to [targetHost]:[targetPort].
 * Wi-Fi first (480x640 at 30 fps); when the receiver can't be reached there, through the Bluetooth
 * tunnel at a lower size and rate, probing Wi-Fi until two probes in a row answer
 * ([BackgroundTask] 9). A picture that stays black moves the capture to the next compatibility
 * tier ([escalateCompatTier]).
 *
 * Each frame goes out as its JPEG's length (4 bytes), width and height (2 bytes each, big-endian),
 * then the JPEG.
 */
class PhoneMirrorService : Service() {
    @JvmField @Volatile var capturing = false
    @JvmField @Volatile var lastImageTime = 0L
    @JvmField @Volatile var orientation = 0

    @Volatile var targetHost = ""
    @Volatile var targetPort = 0
    /** The receiver's port on the glasses' Wi-Fi (the Phone mirror card's port). */
    var directPort = 0
    private var wifiHost = ""
    @Volatile var usingTunnel = false
    @Volatile var tunnelPending = false
    @Volatile var wifiProbeSuccessCount = 0
    @Volatile var wifiUpgradeInProgress = false
    @Volatile var probeTimestamp = 0L
    @Volatile var reconnectAttempts = 0
    @Volatile var streamWidth = 480
    @Volatile var streamHeight = 640
    @Volatile var targetFps = 30

    /** The glasses channel, held while frames go through the Bluetooth tunnel. */
    val channelHolder: Lazy<LongLivedChannelHolder> = lazy { LongLivedChannelHolder(application as LabApplication) }

    private val worker = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(10))
    private var probes: ScheduledFuture<*>? = null
    private lateinit var captureThread: HandlerThread
    private lateinit var handler: Handler
    private var projection: MediaProjection? = null
    private var reader: ImageReader? = null
    private var display: VirtualDisplay? = null
    private var tracker: OrientationTracker? = null
    private var detector: BlackFrameDetector? = null
    private var compatTier = 0
    @Volatile private var out: DataOutputStream? = null
    private var socket: Socket? = null
    private var lastSent = 0L
    @Volatile private var streaming = false
    @Volatile private var stopped = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startProjectionForeground(NOTICE_ID, getString(R.string.phone_mirror_notice))
        val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val data = intent?.getParcelableExtra(EXTRA_DATA, Intent::class.java)
        val p = data?.let { manager.getMediaProjection(intent.getIntExtra(EXTRA_CODE, 0), it) }
        if (p == null) {
            report(getString(R.string.phone_mirror_no_capture), false)
            stopMirroring()
            return START_NOT_STICKY
        }
        instance = this
        projection = p
        wifiHost = intent.getStringExtra(EXTRA_HOST) ?: ""
        directPort = intent.getIntExtra(EXTRA_PORT, 0)
        captureThread = HandlerThread("phone-mirror-capture").apply { start() }
        captureThread.uncaughtExceptionHandler = CrashHandler(this)
        handler = Handler(captureThread.looper)
        p.registerCallback(ProjectionStopCallback(this), handler)
        tracker = OrientationTracker(this).also { if (it.canDetectOrientation()) it.enable() }
        capturing = true
        worker.execute { connect() }
        return START_NOT_STICKY
    }

    /** Wi-Fi to the receiver, else the Bluetooth tunnel to its port; then captures and sends. */
    private fun connect() {
        report(getString(R.string.phone_mirror_connecting, wifiHost, directPort), false)
        if (open(wifiHost, directPort)) {
            targetHost = wifiHost
            targetPort = directPort
        } else {
            val local = (application as LabApplication).routeManager.forwardPort(directPort)
            if (local == null || !open("127.0.0.1", local)) {
                report(getString(R.string.phone_mirror_failed, wifiHost, directPort), false)
                stopMirroring()
                return
            }
            channelHolder.value.acquireChannel("phone-mirror")
            usingTunnel = true
            targetHost = "127.0.0.1"
            targetPort = local
            streamWidth = 240
            streamHeight = 320
            targetFps = 10
            probes = worker.scheduleWithFixedDelay({
                if (usingTunnel) {
                    probeTimestamp = System.currentTimeMillis()
                    BackgroundTask(this, wifiHost, application, 9).run()
                }
            }, 3, 3, TimeUnit.SECONDS)
        }
        startCapture()
        report(getString(R.string.phone_mirror_connected, targetHost, targetPort), false)
    }

    private fun open(host: String, port: Int): Boolean {
        if (host.isBlank() || port <= 0) return false
        return try {
            val s = Socket()
            s.tcpNoDelay = true
            s.connect(InetSocketAddress(host, port), 3000)
            socket = s
            out = DataOutputStream(s.getOutputStream().buffered())
            true
        } catch (e: IOException) {
            Log.w(TAG, "receiver $host:$port: ${e.message}")
            false
        }
    }

    /** Captures the screen into an image reader at the stream's size, with the current tier's parameters. */
    private fun startCapture() {
        val p = projection ?: return
        val params = TIERS[compatTier].let { MirrorParams(streamWidth, streamHeight, it.flags, it.buffers, it.warmupMs) }
        val target = MirrorTarget(params.width, params.height, resources.displayMetrics.densityDpi)
        display?.release()
        reader?.close()
        detector = BlackFrameDetector(BlackFrameCallback(this), FrameHealthyCallback(this)).also { it.lastFrameTime = System.currentTimeMillis() + params.warmupMs }
        val r = ImageReader.newInstance(target.width, target.height, PixelFormat.RGBA_8888, params.buffers)
        r.setOnImageAvailableListener(ImageAvailableListener(this), handler)
        reader = r
        display = p.createVirtualDisplay("phone-mirror", target.width, target.height, target.densityDpi, params.flags, r.surface, null, handler)
        Log.i(TAG, "capture $params -> $target")
    }

    /** Sends [image] as one frame, at most [targetFps] a second. */
    fun processImage(image: Image) {
        val now = System.currentTimeMillis()
        if (now - lastSent < 1000L / targetFps) return
        val plane = image.planes[0]
        val rowPixels = plane.rowStride / plane.pixelStride
        val full = Bitmap.createBitmap(rowPixels, image.height, Bitmap.Config.ARGB_8888)
        full.copyPixelsFromBuffer(plane.buffer)
        var frame = Bitmap.createBitmap(full, 0, 0, image.width, image.height)
        detector?.onFrame(isBlack(frame))
        if (orientation != 0) frame = Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, Matrix().apply { postRotate(orientation.toFloat()) }, true)
        val jpeg = ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 70, it) }.toByteArray()
        send(JpegFrame(jpeg, frame.width, frame.height))
        lastSent = now
    }

    private fun send(frame: JpegFrame) {
        val o = out ?: return
        try {
            synchronized(o) {
                o.writeInt(frame.jpeg.size)
                o.writeShort(frame.width)
                o.writeShort(frame.height)
                o.write(frame.jpeg)
                o.flush()
            }
            if (!streaming) {
                streaming = true
                report(getString(R.string.phone_mirror_streaming, targetHost, targetPort), true)
            }
        } catch (e: IOException) {
            Log.w(TAG, "send failed: ${e.message}")
            out = null
            streaming = false
            report(getString(R.string.phone_mirror_reconnecting), false)
            if (capturing) worker.schedule(MirrorRestartTask(this, 1), 1, TimeUnit.SECONDS)
        }
    }

    /** Connects to [targetHost]:[targetPort] again and captures at the stream's size. */
    fun restartStream() {
        if (stopped) return
        runCatching { socket?.close() }
        if (!open(targetHost, targetPort)) {
            if (reconnectAttempts < 5) worker.schedule(MirrorRestartTask(this, 1), 2, TimeUnit.SECONDS)
            else stopMirroring()
            return
        }
        reconnectAttempts = 0
        probes?.takeIf { !usingTunnel }?.cancel(false)
        handler.post { startCapture() }
    }

    /** The picture stayed black ([blackFrames] frames): the capture moves to the next tier's parameters. */
    fun escalateCompatTier(blackFrames: Int) {
        if (compatTier >= TIERS.size - 1) return
        compatTier++
        Log.w(TAG, "black picture after $blackFrames frames, compatibility tier $compatTier")
        handler.post { startCapture() }
    }

    /** Ends the cast: capture, projection, connection, tunnel lease; the toggle shows it stopped. */
    fun stopMirroring() {
        if (stopped) return
        stopped = true
        capturing = false
        instance = null
        tracker?.disable()
        probes?.cancel(false)
        runCatching { display?.release() }
        runCatching { reader?.close() }
        runCatching { projection?.stop() }
        runCatching { socket?.close() }
        if (channelHolder.isInitialized()) channelHolder.value.lease?.close()
        worker.shutdown()
        if (::captureThread.isInitialized) captureThread.quitSafely()
        listener?.invoke(null, false)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /** Tells the toggle's status line [status] (null: the cast ended) and whether frames flow. */
    fun report(status: String?, streaming: Boolean) {
        Log.i(TAG, status ?: "stopped")
        listener?.invoke(status, streaming)
    }

    private fun isBlack(frame: Bitmap): Boolean {
        for (y in 0 until frame.height step maxOf(1, frame.height / 8)) for (x in 0 until frame.width step maxOf(1, frame.width / 8)) {
            val c = frame.getPixel(x, y)
            if ((c shr 16 and 0xFF) > 16 || (c shr 8 and 0xFF) > 16 || (c and 0xFF) > 16) return false
        }
        return true
    }

    override fun onDestroy() {
        stopMirroring()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "PhoneMirrorService"
        private const val NOTICE_ID = 13_1
        private const val EXTRA_CODE = "result_code"
        private const val EXTRA_DATA = "result_data"
        private const val EXTRA_HOST = "host"
        private const val EXTRA_PORT = "port"

        /** The capture parameters tried in turn while the picture stays black: flags, buffers, warm-up. */
        private val TIERS = listOf(
            MirrorParams(0, 0, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, 2, 0),
            MirrorParams(0, 0, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR or DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, 3, 300),
            MirrorParams(0, 0, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, 4, 600),
        )

        /** The running cast, null when none runs. */
        @JvmField @Volatile var instance: PhoneMirrorService? = null

        /** Hears the status line and whether frames flow; (null, false) when the cast ended. */
        @Volatile var listener: ((String?, Boolean) -> Unit)? = null

        /** Starts casting with the screen-capture consent's answer to the receiver at [host]:[port]. */
        fun start(context: Context, resultCode: Int, data: Intent, host: String, port: Int) {
            context.startForegroundService(Intent(context, PhoneMirrorService::class.java)
                .putExtra(EXTRA_CODE, resultCode).putExtra(EXTRA_DATA, data).putExtra(EXTRA_HOST, host).putExtra(EXTRA_PORT, port))
        }
    }
}
