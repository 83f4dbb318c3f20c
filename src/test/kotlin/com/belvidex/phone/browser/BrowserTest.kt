package com.belvidex.phone.browser

import android.content.Intent
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The in-app browser as its intent opens it (no control of the app opens it). */
@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    @Test
    fun browserLoadsTheUrlShowsItsTitleAndCloses() {
        Host.launch()
        Host.activity.startActivity(Intent(Host.activity, BrowserActivity::class.java).putExtra("url", "http://127.0.0.1:9/docs"))
        Host.settle()
        val browser = Host.activity as BrowserActivity
        assertEquals("http://127.0.0.1:9/docs", shadowOf(browser.webView).lastLoadedUrl)
        browser.webView.webViewClient.onPageStarted(browser.webView, "http://127.0.0.1:9/docs", null)
        browser.webView.webChromeClient!!.onReceivedTitle(browser.webView, "Docs")
        Host.settle()
        assertTrue(Host.texts().containsAll(listOf("Docs", "http://127.0.0.1:9/docs")))
        assertTrue(browser.isLoading.value)
        Host.tap("Close")
        assertTrue(browser.isFinishing)
    }
}
