/*
 * Builds a WebView by passing the given Context to createWebView.
 */
package app.store

import android.content.Context
import android.webkit.WebView

internal object RenderWebViewFactoryAlt : (Context) -> WebView {
    override fun invoke(ctx: Context): WebView = createWebView(ctx)
}
