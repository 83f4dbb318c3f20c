package app.store

import android.content.Context
import android.webkit.WebView

/** Creates the rendering [WebView] via [createWebView]. */
private object RenderWebViewFactory : (Context) -> WebView {
    /**
     * Every call builds a fresh WebView; the object itself keeps no state.
     */
    override fun invoke(ctx: Context): WebView = createWebView(ctx)
}
