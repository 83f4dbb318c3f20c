package com.belvidex.phone.aiui

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belvidex.phone.browser.BrowserActivity

/** Kind 1: the browser's page state, its address and whether it is loading. */
class AgentTaskState(private val activity: BrowserActivity, private val kind: Int) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        if (kind == 1) {
            activity.currentUrl.value = url
            activity.isLoading.value = true
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        if (kind == 1) {
            activity.currentUrl.value = url
            activity.isLoading.value = false
        }
    }
}
