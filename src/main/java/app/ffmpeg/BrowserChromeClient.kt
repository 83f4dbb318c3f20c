/*
 * Picks one of three behaviours by mode and casts the untyped target to match. Mode 0 treats it as
 * a list that collects console errors. Mode 1 treats it as an AiuiSession whose tag logs every
 * console message. Mode 2 treats it as a BrowserActivity and updates its loading flag and page
 * title. Any other mode, or a callback that the mode does not handle, falls back to the
 * WebChromeClient default.
 */
package app.ffmpeg

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import aiui.AiuiSession
import aiui.AppLogger
import com.belvidex.phone.browser.BrowserActivity
import java.util.Objects

/**
 * 按 [mode] 分派：0 收集控制台错误到列表，1 转发控制台输出到日志，2 更新浏览器的加载状态与标题。
 */
class BrowserChromeClient(
    private val target: Any,
    private val mode: Int,
) : WebChromeClient() {

    override fun onConsoleMessage(message: ConsoleMessage?): Boolean = when (mode) {
        0 -> {
            (target as MutableList<String>).let { sink ->
                if (message!!.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    // Only the first 10 errors are kept and later ones are dropped. Each entry is
                    // cut to 300 characters after the source suffix is added.
                    if (sink.size < 10) {
                        val src = message.sourceId()?.let { it.substringAfterLast('/') }.orEmpty()
                        val srcPart = if (src.isNotBlank()) "（$src:${message.lineNumber()}）" else ""
                        sink.add((message.message() + srcPart).take(300))
                    }
                }
                // Reports the message as handled at every level, not only ERROR.
                true
            }
        }
        1 -> {
            Objects.toString(message?.messageLevel())
            (target as AiuiSession).let { s ->
                AppLogger.log(
                    s.tag,
                    when (message?.messageLevel()) {
                        // ERROR maps to error and WARNING maps to warn. Every other level,
                        // including a null message, is logged as log.
                        ConsoleMessage.MessageLevel.ERROR -> "error"
                        ConsoleMessage.MessageLevel.WARNING -> "warn"
                        else -> "log"
                    },
                    message?.message().orEmpty()
                )
                true
            }
        }
        else -> super.onConsoleMessage(message)
    }

    /**
     * The loading flag stays true until progress reaches 100.
     */
    override fun onProgressChanged(view: WebView, progress: Int) = when (mode) {
        2 -> {
            (target as BrowserActivity).let { a ->
                a.isLoading.value = progress < 100
            }
        }
        else -> super.onProgressChanged(view, progress)
    }

    /**
     * A null or blank title leaves the previous title in place.
     */
    override fun onReceivedTitle(view: WebView, title: String?) = when (mode) {
        2 -> {
            (target as BrowserActivity).let { a ->
                if (!title.isNullOrBlank()) a.pageTitle.value = title
            }
        }
        else -> super.onReceivedTitle(view, title)
    }
}
