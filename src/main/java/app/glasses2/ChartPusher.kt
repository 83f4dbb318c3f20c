/*
 * Renders chart jobs one at a time and pushes each resulting base64 image to the glasses,
 * returning a localized status string to the caller on the main thread. submit counts the job as
 * pending, wraps the callback and queues a RenderJob. dispatchNext takes the dispatching flag and
 * posts the head job to ChartRenderer.render. The flag stays set until finishJob releases it and
 * starts the next job. The snapshot then goes to pushChart on one background thread, which shrinks
 * oversize images, caches the payload and sends it if a live link exists.
 */
package app.glasses2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.qualerix.cxr.Caps
import com.qualerix.cxr.link.CXRLink
import app.host.AppSupport
import app.session.SessionManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

object ChartPusher {

    /**
     * Scales so the longer side equals maxSidePx while keeping the aspect ratio, e.g. 1280x720
     * with 640 gives scale 0.5 and 640x360. Smaller bitmaps are left unscaled, and if scaling
     * throws, the original is compressed. NO_WRAP keeps the result free of line breaks.
     */
    fun encodeJpegBase64(bmp: Bitmap, maxSidePx: Int, quality: Int): String {
        var b = bmp
        if (b.width > maxSidePx || b.height > maxSidePx) {
            val scale = maxSidePx.toFloat() / maxOf(b.width, b.height)
            val nw = (b.width * scale).toInt().coerceAtLeast(1)
            val nh = (b.height * scale).toInt().coerceAtLeast(1)
            b = runCatching { Bitmap.createScaledBitmap(b, nw, nh, true) }.getOrDefault(b)
        }
        val baos = ByteArrayOutputStream()
        b.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
    }

    val queue: ArrayDeque<RenderJob> = ArrayDeque()
    val mainHandler = Handler(Looper.getMainLooper())
    val dispatching = AtomicBoolean(false)

    /**
     * Kind 0 keeps at most 6 entries, evicting the least recently accessed. Keys are millisecond
     * timestamps from submit.
     */
    val cache: LruMap<String, String> = LruMap(8, 0.75f, true, 0)

    /**
     * Incremented in submit and decremented on the main thread just before the caller's callback
     * runs.
     */
    val pendingCount = AtomicInteger(0)

    /**
     * A single thread keeps pushes in submission order and keeps pushChart's blocking sleep and
     * send off the main thread.
     */
    private val pushExecutor = Executors.newSingleThreadExecutor()

    /**
     * Polls every 50 ms and gives up after 15 seconds even if jobs remain. The decrement is posted
     * to the main thread, so calling this from the main thread always waits out the full deadline.
     */
    fun awaitPending() {
        val deadline = System.currentTimeMillis() + 15_000
        while (pendingCount.get() > 0 && System.currentTimeMillis() < deadline) {
            runCatching { Thread.sleep(50) }
        }
    }

    fun submit(context: Context, source: String, caption: String, callback: (String) -> Unit) {
        pendingCount.incrementAndGet()
        val wrapped: (String) -> Unit = { result ->
            pendingCount.decrementAndGet()
            callback(result)
        }
        val onSnapshot: (String) -> Unit = { base64Png ->
            pushExecutor.execute {
                // The current time in milliseconds serves as the chart id and cache key.
                val result = pushChart(context, System.currentTimeMillis().toString(), base64Png, caption)
                mainHandler.post { wrapped(result) }
            }
        }
        synchronized(queue) {
            queue.addLast(RenderJob(context, source, onSnapshot))
        }
        dispatchNext()
    }

    fun dispatchNext() {
        // Only one caller can win this flag, so at most one render is in flight; other callers
        // return and rely on finishJob to dispatch later.
        if (!dispatching.compareAndSet(false, true)) return
        val j = synchronized(queue) { if (queue.isEmpty()) null else queue.removeFirst() }
        if (j == null) {
            dispatching.set(false)
            // Re-checks after releasing the flag, because a job queued between the poll and the
            // reset would otherwise wait for the next submit.
            if (synchronized(queue) { queue.isNotEmpty() }) dispatchNext()
            return
        }
        mainHandler.post { ChartRenderer.render(j) }
    }

    /** Completes a job once: releases what its capture held, reports the snapshot and starts the next job. */
    fun finishJob(
        finished: AtomicBoolean,
        viewRef: Ref.ObjectRef<Any?>,
        timeoutRef: Ref.ObjectRef<Any?>,
        listenerRef: Ref.ObjectRef<Any?>,
        pollRef: Ref.ObjectRef<Any?>,
        job: RenderJob,
        base64Png: String
    ) {
        // Later calls with the same flag return at once, so the snapshot is delivered and the next
        // job dispatched only once.
        if (!finished.compareAndSet(false, true)) return
        mainHandler.post {
            viewRef.element = null
            timeoutRef.element = null
            listenerRef.element = null
            pollRef.element = null
            job.onDone(base64Png)
            // The flag is cleared only after onDone, so the next render cannot start while this
            // job is still being reported.
            dispatching.set(false)
            dispatchNext()
        }
    }

    fun pushChart(context: Context, chartId: String, base64Png: String, caption: String): String {
        var payload = base64Png
        val pngChars = payload.length
        // Payloads over 400000 chars are re-encoded as JPEG in steps: longest side 640 at quality
        // 85, then 640 at 70, then 480 at 70.
        val isJpg = pngChars > 400000
        if (isJpg) {
            val maxSide = maxOf(480, 640)
            val bytes = runCatching { Base64.decode(payload, Base64.DEFAULT) }.getOrNull()
            val bmp = bytes?.let { runCatching { BitmapFactory.decodeByteArray(it, 0, it.size) }.getOrNull() }
            if (bmp == null) {
                Log.w("ChartGlassPush", "chart png decode failed on oversize fallback")
                return context.getString(R.string.chart_push_oversize)
            }
            var jpg = encodeJpegBase64(bmp, maxSide, 85)
            if (jpg.length > 400000) jpg = encodeJpegBase64(bmp, maxSide, 70)
            if (jpg.length > 400000) jpg = encodeJpegBase64(bmp, 480, 70)
            val fitted = if (jpg.length > 400000) null else jpg
            // If even the smallest step is too large, the push is abandoned and the failure string
            // is returned without contacting the glasses.
            if (fitted == null) {
                Log.w("ChartGlassPush", "chart encode exceeded 400000 chars at all rungs, abort")
                return context.getString(R.string.chart_push_failed)
            }
            payload = fitted
        }
        runCatching {
            // Both old dumps are deleted first, so only the latest snapshot remains. Any file
            // error is swallowed and does not affect the push.
            context.getExternalFilesDir("debug")?.let { dir ->
                File(dir, "chart_snapshot_last.jpg").delete()
                File(dir, "chart_snapshot_last.png").delete()
                val ext = if (isJpg) "jpg" else "png"
                val f = File(dir, "chart_snapshot_last.$ext")
                f.writeBytes(Base64.decode(payload, Base64.NO_WRAP))
                Log.i("ChartGlassPush", "debug dump: ${f.absolutePath}")
            }
        }
        // Locked because an access-ordered map reorders entries even on reads.
        synchronized(cache) { cache[chartId] = payload }

        // Chart view support from the glasses' capability bits (0x100); false when the
        // glasses answered without capabilities (old build), null while still unknown.
        var capSupport: Boolean? = when {
            AppSupport.hasCapabilities -> (AppSupport.capabilityFlags and 0x100) != 0
            AppSupport.legacyMode -> false
            else -> null
        }
        val pushResult = when {
            capSupport == false -> {
                Log.i("ChartGlassPush", "glasses does not support chart_view (old build), skip push")
                ConnectResult.UNSUPPORTED
            }
            else -> {
                var session = SessionManager.instance.liveSession()
                var link: CXRLink? = session?.link
                // The link is started and re-checked only when the session, link or capability
                // state is missing. After a 1.5 s wait, the capability and session are read again.
                if ((session == null || link == null || capSupport == null) && CxrLink.ensureGlassesLinkRunning(context)) {
                    runCatching { Thread.sleep(1500) }
                    capSupport = when {
                        AppSupport.hasCapabilities -> (AppSupport.capabilityFlags and 0x100) != 0
                        AppSupport.legacyMode -> false
                        else -> null
                    }
                    session = SessionManager.instance.liveSession()
                    link = session?.link
                    Log.i("ChartGlassPush", "after ensureGlassesLinkRunning: capSupport=$capSupport session=${session != null}")
                }
                if (session != null && link != null) {
                    try {
                        val cr = Caps()
                        // The fields are written in this fixed order: tag, "1", chart id, payload,
                        // caption.
                        for (s in listOf("chart_push", "1", chartId, payload, caption)) cr.write(s)
                        val sendCode = CxrLink.sendCaps(link, "belvidex_chart_push", cr)
                        Log.i("ChartGlassPush", "push chart $chartId to glasses: base64Len=${payload.length} -> $sendCode")
                        // Only a send code of 0 counts as success; any other code or exception
                        // maps to FAILED.
                        if (sendCode == 0) ConnectResult.OK else ConnectResult.FAILED
                    } catch (e: Exception) {
                        Log.w("ChartGlassPush", "push chart to glasses failed: ${e.message}")
                        ConnectResult.FAILED
                    }
                } else {
                    Log.i("ChartGlassPush", "glasses not connected, skip chart push (capSupport=$capSupport)")
                    ConnectResult.NOT_CONNECTED
                }
            }
        }
        return when (pushResult) {
            ConnectResult.OK -> context.getString(R.string.chart_push_ok)
            ConnectResult.NOT_CONNECTED -> context.getString(R.string.chart_push_not_connected)
            ConnectResult.UNSUPPORTED -> context.getString(R.string.chart_push_unsupported)
            ConnectResult.FAILED -> context.getString(R.string.chart_push_failed)
        }
    }
}
