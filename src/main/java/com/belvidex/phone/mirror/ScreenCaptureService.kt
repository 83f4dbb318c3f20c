package com.belvidex.phone.mirror

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.media.ImageReader
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import app.compose.ProjectionCallback
import app.glasses.MultiTaskRunnable
import app.mirror.CaptureHolders
import app.mirror.JpegFrame
import com.belvidex.phone.R
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Grabs one frame of the phone's screen ([capture]): the user's screen-capture consent
 * ([CaptureHolders.primaryWaiter]), then a media-projection foreground service that takes the
 * first picture ([MultiTaskRunnable] 4 runs [captureFrame]) and stops.
 */
class ScreenCaptureService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startProjectionForeground(NOTICE_ID, getString(R.string.screen_capture_notice))
        val code = intent?.getIntExtra(EXTRA_CODE, 0) ?: 0
        val data = intent?.getParcelableExtra(EXTRA_DATA, Intent::class.java)
        Thread(MultiTaskRunnable(this, code, data, 4), "screen-grab").start()
        return START_NOT_STICKY
    }

    /** The screen's first picture after capture starts, as JPEG; throws when none comes. */
    fun captureFrame(code: Int, data: Intent): JpegFrame {
        val projection = (getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager).getMediaProjection(code, data)
            ?: throw IllegalStateException("screen capture was not allowed")
        val metrics = resources.displayMetrics
        val thread = HandlerThread("screen-grab-images").apply { start() }
        val handler = Handler(thread.looper)
        val reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2)
        val got = CountDownLatch(1)
        var shot: JpegFrame? = null
        reader.setOnImageAvailableListener({ r ->
            r.acquireLatestImage()?.use { image ->
                if (shot == null) {
                    val plane = image.planes[0]
                    val full = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, image.height, Bitmap.Config.ARGB_8888)
                    full.copyPixelsFromBuffer(plane.buffer)
                    val frame = Bitmap.createBitmap(full, 0, 0, image.width, image.height)
                    val jpeg = ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
                    shot = JpegFrame(jpeg, frame.width, frame.height)
                    got.countDown()
                }
            }
        }, handler)
        projection.registerCallback(ProjectionCallback(), handler)
        val display = projection.createVirtualDisplay("screen-grab", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler)
        try {
            got.await(3, TimeUnit.SECONDS)
            return shot ?: throw IllegalStateException("no frame came")
        } finally {
            display.release()
            reader.close()
            projection.stop()
            thread.quitSafely()
        }
    }

    companion object {
        private const val NOTICE_ID = 13_3
        private const val EXTRA_CODE = "result_code"
        private const val EXTRA_DATA = "result_data"

        /** Guards [lastFrame] and [captureLatch]. */
        @JvmField val lock = Any()
        @JvmField @Volatile var lastFrame: JpegFrame? = null
        @JvmField @Volatile var captureLatch: CountDownLatch? = null

        /** One frame of the phone's screen, after the user allows it, within [timeoutMs]; null when declined or failed. Not on the main thread. */
        fun capture(context: Context, timeoutMs: Long): JpegFrame? {
            val (code, data) = CaptureHolders.primaryWaiter.awaitResult(timeoutMs) ?: return null
            val latch = CountDownLatch(1)
            synchronized(lock) {
                lastFrame = null
                captureLatch = latch
            }
            context.startForegroundService(Intent(context, ScreenCaptureService::class.java).putExtra(EXTRA_CODE, code as Int).putExtra(EXTRA_DATA, data as Intent))
            latch.await(timeoutMs, TimeUnit.MILLISECONDS)
            return synchronized(lock) { lastFrame.also { captureLatch = null } }
        }
    }
}
