/*
 * Hands a String value to the WebView's UI thread by posting a TaskRunner that carries it and the
 * shared state.
 */
package app.store

import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.tasks.TaskRunner

class WebViewCallback(
    val webView: WebView,
    val valueState: MutableState<Any?>,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            else -> {
                // Values must be Strings, because the cast throws otherwise.
                val reason = value as String
                webView.post(TaskRunner(12, reason, valueState))
            }
        }
    }
}
