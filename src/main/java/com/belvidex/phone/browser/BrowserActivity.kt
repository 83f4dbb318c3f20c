/*
 * Shows one full-screen WebView inside Compose, loads the URL from the intent's "url" extra and
 * keeps the screen on while open. The WebView gets its page and chrome callbacks from
 * AgentTaskState and BrowserChromeClient. The Compose content re-renders when pageTitle,
 * currentUrl or isLoading change. OpenBrowser holds a weak reference to the live activity plus an
 * active flag; onCreate sets both and onDestroy clears them.
 */
package com.belvidex.phone.browser

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import app.browser.content as BrowserWebContent
import com.belvidex.phone.aiui.AgentTaskState
import app.ffmpeg.BrowserChromeClient
import app.ui.compose.ViewHelpers
import registry.OpenBrowser
import java.lang.ref.WeakReference

class BrowserActivity : ComponentActivity() {
    /**
     * Assigned at the start of onCreate; the back callback and onDestroy rely on it, and reading
     * it earlier throws.
     */
    lateinit var webView: WebView
    @JvmField val pageTitle = mutableStateOf("")
    @JvmField val currentUrl = mutableStateOf("")
    @JvmField val isLoading = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


        webView = WebView(this).apply {
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            settings.apply {
                javaScriptEnabled = true      // 支持 JS
                domStorageEnabled = true      // 支持 localStorage / sessionStorage
                databaseEnabled = true        // 支持 WebSQL
                allowFileAccess = false       // 禁止 file:// 访问手机文件
                allowContentAccess = false    // 禁止 content:// 访问
                javaScriptCanOpenWindowsAutomatically = false
                setSupportMultipleWindows(false)
                cacheMode = WebSettings.LOAD_DEFAULT
            }
            webViewClient = AgentTaskState(this@BrowserActivity, 1)
            webChromeClient = BrowserChromeClient(this@BrowserActivity, 2)
        }

        // The weak reference lets OpenBrowser reach this activity without keeping it alive after
        // destruction.
        OpenBrowser.activityRef = WeakReference(this)
        OpenBrowser.isActive = false
        OpenBrowser.isActive = true

        // Back walks the WebView history first and closes the activity only when there is no
        // earlier page.
        onBackPressedDispatcher.addCallback(this) {
            if (webView.canGoBack()) webView.goBack()
            else finish()
        }

        // A missing or blank extra loads nothing and leaves currentUrl empty.
        val dest = intent.getStringExtra("url")?.takeIf { it.isNotBlank() }
        if (dest != null) {
            Log.i("BrowserActivity", "loadUrl: $dest")
            currentUrl.value = dest
            webView.loadUrl(dest)
        }

        setContent {
            BrowserWebContent(webView, pageTitle.value, currentUrl.value, isLoading.value) { finish() }
        }
    }

    override fun onDestroy() {
        // 清理静态引用
        if (OpenBrowser.activityRef?.get() === this) {
            OpenBrowser.activityRef = null
            OpenBrowser.isActive = false
        }
        // The WebView is detached from its parent before being destroyed; an exception is logged
        // as a warning instead of escaping, so super.onDestroy still runs.
        runCatching {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.stopLoading()
            webView.destroy()
        }.onFailure { ViewHelpers.logWarning("销毁 WebView 失败: ", it.message, "BrowserActivity") }
        super.onDestroy()
    }
}
