package app.glasses2

import android.util.Log
import android.view.View
import android.webkit.WebView
import app.store.ContentKind
import app.store.buildHtml
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Renders a chart job offscreen: a WebView laid out at 480×640 loads the ECharts page in snapshot
 * mode (`buildHtml(CHART, source, fg, snapshot = true)`), which posts its PNG through the
 * `androidBridge` interface ([ChartSnapshotBridge]). A failure, or no snapshot within 15 s, ends
 * the job with an empty snapshot; either way [ChartPusher.finishJob] starts the next job.
 */
internal object ChartRenderer {
    private const val TIMEOUT_MS = 15_000L

    fun render(job: RenderJob) {
        val finished = AtomicBoolean(false)
        val viewRef = Ref.ObjectRef<Any?>()
        val timeoutRef = Ref.ObjectRef<Any?>()
        val listenerRef = Ref.ObjectRef<Any?>()
        val pollRef = Ref.ObjectRef<Any?>()
        val done: (String) -> Unit = { png ->
            (viewRef.element as? WebView)?.let { view -> ChartPusher.mainHandler.post { view.destroy() } }
            ChartPusher.finishJob(finished, viewRef, timeoutRef, listenerRef, pollRef, job, png)
        }
        val view = WebView(job.context)
        viewRef.element = view
        @Suppress("SetJavaScriptEnabled")
        view.settings.javaScriptEnabled = true
        val bridge = ChartSnapshotBridge(ChartPushCallback(done), ChartPushCallback { reason -> Log.w(TAG, "snapshot failed: $reason"); done("") })
        listenerRef.element = bridge
        view.addJavascriptInterface(bridge, "androidBridge")
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 640)
        view.loadDataWithBaseURL("file:///android_asset/", buildHtml(ContentKind.CHART, job.source, 0xFF46FF86.toInt(), snapshot = true), "text/html", "utf-8", null)
        val timeout = Runnable {
            Log.w(TAG, "no snapshot within ${TIMEOUT_MS} ms")
            done("")
        }
        timeoutRef.element = timeout
        ChartPusher.mainHandler.postDelayed(timeout, TIMEOUT_MS)
    }

    private const val TAG = "ChartGlassPush"
}
