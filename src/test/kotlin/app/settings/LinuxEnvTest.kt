package app.settings

import app.ffmpeg.AddonChecker
import app.ffmpeg.Stage
import app.ffmpeg.ShellRunner
import app.ffmpeg.ShellSessionManager
import app.ffmpeg.WebPageStore
import app.store.ChatStore
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Linux environment from the shell: Settings → Linux environment for its page, Chat for the
 * agent's shell, run and FFmpeg tools (a typed `tool:<name> <json>` line, which the LLM stand-in
 * turns into that call).
 */
@RunWith(RobolectricTestRunner::class)
class LinuxEnvTest {
    /** Settings → Linux environment → Install environment, until the installed card shows. */
    private fun installFromPage() {
        Host.launchShell()
        Host.tap("Settings")
        Host.tap("Linux environment")
        assertFalse(EnvironmentProbe(Host.activity).probe().installed)
        Host.tap("Install environment")
        assertTrue(Host.texts().toString(), Host.waitFor(180_000) { Host.texts().any { it.startsWith("Installed, version ") } })
    }

    /** Leaves the Linux environment's page for the Chat page. */
    private fun openChat() {
        if (Host.find("Install environment") != null || Host.find("Remove environment") != null) Host.back()
        Host.tap("Chat")
        if (Host.find("Notification access") != null && Host.find("Cancel") != null) Host.tap("Cancel")
    }

    /** Sends [line] in the chat and returns the agent's reply (the stand-in echoes the tool's result). */
    private fun send(line: String): String {
        Host.type(line)
        Host.tap("Send")
        assertTrue(Host.waitFor(60_000) { !ChatStore.isGenerating() && ChatStore.messages.last().content != line })
        Host.settle()
        return ChatStore.messages.last().content
    }

    private fun install(): List<Stage> {
        val stages = ArrayList<Stage>()
        val result = AddonChecker.check({ s, _ -> stages += s }, Host.activity, false) { false }
        assertNull(result.label())
        return stages
    }

    /** Ends the runs a test left, so the next one finds the environment free. */
    @After
    fun endRuns() {
        ShellSessionManager.sessions.value.forEach { it.terminate() }
        Host.waitFor(20_000) { ShellSessionManager.sessions.value.isEmpty() }
    }

    @Test
    fun statusShowsVersionSpaceAndAddOns() {
        installFromPage()
        assertTrue(Host.texts().any { it.startsWith("Used ") })
        val s = EnvironmentProbe(Host.activity).probe()
        assertTrue(s.installed && s.version != null && s.usageBytes > 0 && s.freeBytes != 0L)
        assertTrue(s.ffmpegReady && !s.pythonReady && !s.remiReady && !s.gitReady)
    }

    @Test
    fun selfTestLogsSystemToolsAndMounts() {
        installFromPage()
        Host.tap("Self-test")
        assertTrue(Host.texts().toString(), Host.waitFor(60_000) { Host.texts().any { "退出码 0" in it } })
        val log = Host.texts().first { "退出码 0" in it }
        assertTrue(log, "proot:" in log && "ffmpeg: /usr/bin/ffmpeg" in log && "/mnt/lab 可读写" in log)
    }

    @Test
    fun aptAddOnEndsInItsErrorWithoutApt() {
        installFromPage()
        Host.tap("Install") // the Python card's action, the first add-on
        assertTrue(Host.texts().toString(), Host.waitFor(120_000) { Host.texts().any { "apt-get" in it } })
        assertFalse(EnvironmentProbe(Host.activity).probe().pythonReady)
    }

    @Test
    fun removeIsRefusedWhileACommandRunsThenDeletesTheRootfs() {
        installFromPage()
        val ctx = Host.activity
        val running = kotlin.concurrent.thread { ShellRunner.run(ctx, "sleep 3") }
        Thread.sleep(1500)
        Host.tap("Remove environment")
        Host.tap("Confirm")
        assertTrue(Host.texts().toString(), Host.waitFor(30_000) { Host.texts().any { it.startsWith("Could not remove: ") } })
        assertTrue(ShellRunner.rootfsDir(ctx).exists())
        running.join()
        Host.tap("Remove environment")
        Host.tap("Confirm")
        assertTrue(Host.texts().toString(), Host.waitFor(30_000) { "Install environment" in Host.texts() })
        assertFalse(ShellRunner.rootfsDir(ctx).exists() || EnvironmentProbe(ctx).probe().installed)
    }

    @Test
    fun installsTheEnvironmentAndRunsInIt() {
        Host.launch()
        assertTrue(install().containsAll(listOf(Stage.CHECK, Stage.DOWNLOAD, Stage.EXTRACT, Stage.CONFIGURE, Stage.DONE)))
        val r = ShellRunner.run(Host.activity, "echo hi; ls /mnt")
        assertEquals(0, r.exitCode)
        assertTrue(r.stdout, r.stdout.startsWith("hi\n") && "lab" in r.stdout)
        // the agent reaches it through its registered shell tool
        val viaAgent = app.agent.ToolDispatcher.execute(Host.activity, "run_shell", """{"command":"echo from-agent"}""")
        assertTrue(viaAgent, "from-agent" in viaAgent)
    }

    @Test
    fun runsNeedAnInstalledEnvironmentAndEndAtTheirTimeLimit() {
        Host.launch()
        val ctx = Host.activity
        assertFalse(ShellRunner.run(ctx, "true").isLaunched)
        // the agent's FFmpeg tools say the add-on is missing rather than run
        assertTrue(app.agent.ToolDispatcher.execute(ctx, "ffmpeg_probe", """{"path":"/mnt/lab/a.mp4"}""").startsWith("FFmpeg 组件还没安装"))
        install()
        val slow = ShellRunner.run(ctx, "sleep 10", 1)
        assertTrue(slow.timedOut && !slow.isSuccessful)
    }

    @Test
    fun webPreviewServesFromTheEnvironment() {
        installFromPage()
        openChat()
        val cmd = "mkdir -p /tmp/www && echo hello > /tmp/www/index.html && exec httpd -f -p 127.0.0.1:\$PREVIEW_PORT -h /tmp/www"
        val reply = send("tool:start_web_preview {\"command\":\"$cmd\"}")
        val url = Regex("http://127\\.0\\.0\\.1:\\d+\\S*").find(reply)?.value ?: error(reply)
        assertEquals("hello", java.net.URL(url).readText().trim())
        WebPageStore.previews.value.forEach { WebPageStore.stop(it.id) }
        assertTrue(send("tool:start_web_preview {\"command\":\"exit 3\"}").contains("The preview did not start"))
    }

    @Test
    fun installWithoutASourceFailsAndLeavesNothing() {
        Host.launchShell()
        val ctx = Host.activity
        ctx.getSharedPreferences(AddonChecker.PREFS, 0).edit().remove(AddonChecker.KEY_SOURCE).commit()
        Host.tap("Settings")
        Host.tap("Linux environment")
        Host.tap("Install environment")
        assertTrue(Host.waitFor(30_000) { Host.find("Install environment") != null && Host.find("Stop") == null })
        assertFalse(ShellRunner.isRootfsInstalled(ctx))
    }
}
