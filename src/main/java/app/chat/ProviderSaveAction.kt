package app.chat

import android.webkit.WebView
import androidx.compose.ui.graphics.toArgb
import app.store.ContentKind
import app.store.GroupEditState
import app.store.WebRenderBridge
import app.store.buildHtml

import android.content.Context
import androidx.compose.runtime.MutableState
import adb.ui.KeyButtonConfig
import app.text.AppColors
import com.belvidex.phone.R

/**
 * The result of a push to the glasses that a settings button started. Kind 5: the key-button
 * [config] was sent (true) or not; the status line and its colour say so. Kind 1 (the chat's web
 * card): the WebView handed in shows [source] as a page of its content kind, whose
 * bridge reports the rendered height and a failure into the card's states.
 */
class ProviderSaveAction(
    private val context: Context?,
    private val config: KeyButtonConfig?,
    private val status: MutableState<Any?>,
    private val color: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any? {
    private var source: String? = null
    private var contentKind: ContentKind? = null

    constructor(source: String, contentKind: ContentKind, height: MutableState<Int>, error: MutableState<String?>) :
        this(null, null, height as MutableState<Any?>, error as MutableState<Any?>, 1) {
        this.source = source
        this.contentKind = contentKind
    }

    override fun invoke(result: Any?): Any? {
        if (kind == 1) {
            val webView = result as WebView
            val html = buildHtml(contentKind!!, source!!, AppColors.textPrimary().toArgb())
            // The page is loaded again only when the card's source changed.
            if (webView.tag != html) {
                webView.tag = html
                webView.addJavascriptInterface(WebRenderBridge(contentKind!!, GroupEditState(status), GroupEditState(color)), "androidBridge")
                webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null)
            }
            return Unit
        }
        val context = context!!
        val config = config!!
        val ok = result == true
        status.value = context.getString(R.string.key_config_sent, config.shortPressPkg, config.longPressPkg, if (ok) "OK" else "error")
        color.value = if (ok) AppColors.accent() else AppColors.danger()
        return Unit
    }
}
