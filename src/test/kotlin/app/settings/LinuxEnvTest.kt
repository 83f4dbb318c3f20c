package app.settings

import androidx.compose.runtime.mutableStateOf
import app.ffmpeg.AddonChecker
import app.ffmpeg.Failed
import app.ffmpeg.Started
import app.ffmpeg.WebPageStore
import app.ffmpeg.ShellRunner
import app.ffmpeg.Stage
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class LinuxEnvTest {
    private fun install(): List<Stage> {
        val stages = ArrayList<Stage>()
        val result = AddonChecker.check({ s, _ -> stages += s }, Host.activity, false) { false }
        assertNull(result.label())
        return stages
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

    /** Settings → Linux environment → Install environment, until the installed card shows. */
    private fun installFromPage() {
        Host.launchShell()
        Host.tap("Settings")
        Host.tap("Linux environment")
        assertFalse(EnvironmentProbe(Host.activity).probe().installed)
        Host.tap("Install environment")
        assertTrue(Host.texts().toString(), Host.waitFor(180_000) { Host.texts().any { it.startsWith("Installed, version ") } })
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
        val running = thread { ShellRunner.run(ctx, "sleep 3") }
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
    fun webPreviewServesFromTheEnvironmentUntilStopped() {
        Host.launch()
        install()
        val ctx = Host.activity
        val cmd = "mkdir -p /tmp/www && echo hello > /tmp/www/index.html && exec httpd -f -p 127.0.0.1:${'$'}PREVIEW_PORT -h /tmp/www"
        val started = WebPageStore.loadWebPage(ctx, cmd, "") as Started
        assertEquals("hello", java.net.URL(started.info.baseUrl()).readText().trim())
        assertEquals(listOf(started.info), WebPageStore.previews.value)
        assertTrue(WebPageStore.stop(started.info.id) && WebPageStore.previews.value.isEmpty())
        assertTrue(WebPageStore.loadWebPage(ctx, "exit 3", "") is Failed)
    }

    @Test
    fun installWithoutASourceFailsAndLeavesNothing() {
        Host.launch()
        val ctx = Host.activity
        ctx.getSharedPreferences(AddonChecker.PREFS, 0).edit().remove(AddonChecker.KEY_SOURCE).commit()
        val result = AddonChecker.check({ _, _ -> }, ctx, false) { false }
        assertTrue(result.label() != null && !ShellRunner.isRootfsInstalled(ctx))
    }
}
