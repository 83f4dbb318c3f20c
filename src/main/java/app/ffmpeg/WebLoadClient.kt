/*
 * Watches a WebView load for a preview and passes completion to PreviewTimeoutTask or
 * finishPreviewLoad, which share the same refs, lists and latch. When the page finishes, the
 * timeout task is scheduled to run 1200 ms later. The first main-frame network or HTTP error is
 * stored in errorHolder and ends the load at once. Sub-resource failures are collected in
 * failures, up to 10 of them.
 */
package app.ffmpeg

import android.os.Handler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * 捕获主框架 HTTP 错误与 onReceivedError，并记录最多 10 条子资源错误，供诊断用。
 */
class WebLoadClient(
    private val state: Ref.BooleanRef,
    private val handler: Handler,
    private val resultRef: AtomicReference<String?>,
    private val errorRef: AtomicReference<String?>,
    private val errorHolder: Ref.ObjectRef<String?>,
    private val results: MutableList<String>,
    private val failures: MutableList<String>,
    private val latch: CountDownLatch,
) : WebViewClient() {
    override fun onPageFinished(view: WebView, u: String) {
        // state works as a once-only flag, so repeated onPageFinished calls schedule nothing more.
        if (state.element) return
        state.element = true
        handler.postDelayed(
            PreviewTimeoutTask(
                resultRef,
                errorRef,
                state,
                errorHolder,
                results,
                failures,
                latch,
                1,
            ),
            1200L,
        )
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) {
            // Only the first main-frame error is stored and finishes the load. Later errors are
            // ignored because errorHolder is already set.
            if (errorHolder.element == null) {
                errorHolder.element = "${error.errorCode} ${error.description}"
                finishPreviewLoad(
                    resultRef,
                    errorRef,
                    state,
                    errorHolder,
                    results,
                    failures,
                    latch,
                )
            }
        } else if (failures.size < 10) {
            // Records a sub-resource error as url → code while fewer than 10 entries exist.
            failures.add("${request.url} → ${error.errorCode}")
        }
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        response: WebResourceResponse,
    ) {
        // Statuses below 400 are not treated as errors. For example, a main-frame 404 is stored as
        // HTTP 404 and ends the load, while a 404 on a sub-resource is only added to the list.
        if (response.statusCode < 400) return
        if (request.isForMainFrame) {
            if (errorHolder.element == null) {
                errorHolder.element = "HTTP ${response.statusCode}"
                finishPreviewLoad(
                    resultRef,
                    errorRef,
                    state,
                    errorHolder,
                    results,
                    failures,
                    latch,
                )
            }
        } else if (failures.size < 10) {
            failures.add("${request.url} → HTTP ${response.statusCode}")
        }
    }
}
