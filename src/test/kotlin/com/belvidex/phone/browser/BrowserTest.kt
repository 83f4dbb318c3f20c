package com.belvidex.phone.browser

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The in-app browser as the agent's page tool opens and drives it. */
@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    @Test
    fun pageToolOpensTheBrowserAndDrivesIt() {
        Host.launch()
        BrowserSession.open(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/docs")
        Host.settle()
        val browser = Host.activity as BrowserActivity
        val web = shadowOf(browser.webView)
        assertEquals("http://127.0.0.1:9/docs", web.lastLoadedUrl)
        browser.webView.webViewClient.onPageStarted(browser.webView, "http://127.0.0.1:9/docs", null)
        browser.webView.webChromeClient!!.onReceivedTitle(browser.webView, "Docs")
        browser.webView.webChromeClient!!.onProgressChanged(browser.webView, 40)
        Host.settle()
        assertTrue(Host.texts().containsAll(listOf("Docs", "http://127.0.0.1:9/docs")))
        assertTrue(browser.isLoading.value)
        // A later page loads in the same browser; a script's value comes from the page.
        BrowserSession.open(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/next")
        Host.settle()
        assertEquals(browser, Host.activity)
        assertEquals("http://127.0.0.1:9/next", web.lastLoadedUrl)
        assertNull(BrowserSession.eval("document.title", 200))
        assertEquals("document.title", web.lastEvaluatedJavascript)
        // Back with no history closes it.
        Host.back()
        assertTrue(browser.isFinishing)
        assertNull(BrowserSession.eval("1", 50))
    }

    @Test
    fun closeButtonEndsTheBrowser() {
        Host.launch()
        BrowserSession.open(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/a")
        Host.settle()
        val browser = Host.activity as BrowserActivity
        Host.tap("Close")
        assertTrue(browser.isFinishing)
    }
}
