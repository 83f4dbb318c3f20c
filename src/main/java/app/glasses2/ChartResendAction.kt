/*
 * Resends a cached chart to the glasses by its id. The chart body is read from ChartPusher.cache,
 * and a live session with a non-null link is required. The fields are written into a Caps payload
 * and sent as belvidex_chart_push. A cache miss, a missing session or a null link each end the
 * call with an info log, and send exceptions are logged as warnings rather than thrown.
 */
package app.glasses2

import android.util.Log
import app.session.SessionManager
import app.ui.compose.ViewHelpers
import com.qualerix.cxr.Caps

/**
 * 按图表 id 从缓存取出内容，经当前会话重发 chart_push；缓存未命中或无会话/链路时忽略。
 */
internal class ChartResendAction(private val chartId: String) {
    suspend operator fun invoke() {
        // The cache lock is held only for this lookup, so the send below runs without holding it.
        val cached = synchronized(ChartPusher.cache) { ChartPusher.cache[chartId] }
        if (cached == null) {
            Log.i("ChartGlassPush", "chart_resend: cache miss for $chartId, ignore")
            return
        }
        val session = SessionManager.instance.liveSession()
        if (session == null) {
            Log.i("ChartGlassPush", "chart_resend: no live session, ignore")
            return
        }
        val link = session.link
        if (link == null) {
            Log.i("ChartGlassPush", "chart_resend: link is null, ignore")
            return
        }
        try {
            val caps = Caps()
            // Fields are written in this order: command name, "1", chart id, cached body, then an
            // empty string; reordering them changes the payload layout.
            listOf(
                "chart_push",
                "1",
                chartId,
                cached,
                "",
            ).forEach { caps.write(it) }
            val res = CxrLink.sendCaps(link, "belvidex_chart_push", caps)
            Log.i("ChartGlassPush", "chart_resend $chartId -> $res")
        } catch (e: Exception) {
            ViewHelpers.logWarning("chart_resend failed: ", e.message, "ChartGlassPush")
        }
    }
}
