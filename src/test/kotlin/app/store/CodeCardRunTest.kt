package app.store

import app.ffmpeg.ShellSessionManager
import app.ffmpeg.WebPageStore
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat code card's Run (RuleActionTask mode 0), once the Linux environment is installed. */
@RunWith(RobolectricTestRunner::class)
class CodeCardRunTest {
    /** Settings → Linux environment → Install, then the chat with [code] sent as a code block. */
    private fun codeCard(code: String) {
        Host.launchShell()
        Host.tap("Settings")
        Host.tap("Linux environment")
        Host.tap("Install environment")
        assertTrue(Host.texts().toString(), Host.waitFor(180_000) { Host.texts().any { it.startsWith("Installed, version ") } })
        Host.back()
        Host.tap("Chat")
        if (Host.find("Notification access") != null && Host.find("Cancel") != null) Host.tap("Cancel")
        Host.type("```sh\n$code\n```")
        Host.tap("Send")
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { Host.find("Run") != null })
    }

    /** A plain script runs as a Linux environment session, its output live; Stop ends it. */
    @Test
    fun runShowsLiveOutputAndStopEndsTheSession() {
        codeCard("echo started\nsleep 30")
        Host.tap("Run")
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { Host.texts().any { it.trim() == "started" } && Host.find("Stop") != null })
        assertTrue(ShellSessionManager.sessions.value.size == 1)
        Host.tap("Stop")
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { Host.find("Close") != null && ShellSessionManager.sessions.value.isEmpty() })
        assertTrue(ShellSessionManager.outputState.value.last().output.contains("started"))
    }

    /** A web app (here a server on PREVIEW_PORT) starts as a web preview; the card shows its address. */
    @Test
    fun aWebAppStartsAsAWebPreview() {
        codeCard("mkdir -p /tmp/www && echo hello > /tmp/www/index.html && exec httpd -f -p 127.0.0.1:\$PREVIEW_PORT -h /tmp/www")
        Host.tap("Run")
        assertTrue(Host.texts().toString(), Host.waitFor(40_000) { Host.texts().any { "http://127.0.0.1:" in it } })
        val url = WebPageStore.previews.value.single().baseUrl()
        assertEquals("hello", java.net.URL(url).readText().trim())
        WebPageStore.previews.value.forEach { WebPageStore.stop(it.id) }
    }
}
