package app.store

// Left out of the build (left-out.txt): kind 0 of WebViewCallback, which posts an
// app.tasks.UiTask that no first-commit file has; nothing constructs WebViewCallback. Kept as it
// was.

import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.tasks.UiTask

class WebViewCallbackMissingKinds(
    val webView: WebView,
    val valueState: MutableState<Any?>,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val x = value as Int
                webView.post(UiTask(x, valueState))
            }
        }
    }
}
