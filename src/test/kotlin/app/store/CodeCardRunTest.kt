package app.store

import app.ffmpeg.ShellSessionManager
import host.Host
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat code card's Run (RuleActionTask mode 0): the code runs as a Linux environment session, its output live, Stop ends it. */
@RunWith(RobolectricTestRunner::class)
class CodeCardRunTest {
    @Test
    fun runShowsLiveOutputAndStopEndsTheSession() {
        Host.launchShell()
        Host.tap("Settings")
        Host.tap("Linux environment")
        Host.tap("Install environment")
        assertTrue(Host.texts().toString(), Host.waitFor(180_000) { Host.texts().any { it.startsWith("Installed, version ") } })
        Host.back()
        Host.tap("Chat")
        if (Host.find("Notification access") != null && Host.find("Cancel") != null) Host.tap("Cancel")
        Host.type("```sh\necho started\nsleep 30\n```")
        Host.tap("Send")
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { Host.find("Run") != null })
        Host.tap("Run")
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { Host.texts().any { it.trim() == "started" } && Host.find("Stop") != null })
        assertTrue(ShellSessionManager.sessions.value.size == 1)
        Host.tap("Stop")
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { Host.find("Close") != null && ShellSessionManager.sessions.value.isEmpty() })
        assertTrue(ShellSessionManager.outputState.value.last().output.contains("started"))
    }
}
