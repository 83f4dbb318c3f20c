package app.settings

import app.ffmpeg.AddonChecker
import app.ffmpeg.ShellRunner
import app.ffmpeg.SetupStep
import app.ffmpeg.ShellSessionManager
import app.ffmpeg.WebPageStore
import app.store.ChatStore
import com.belvidex.phone.ai.approval.ToolConfirmActivity
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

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
        val installed = Host.waitFor(180_000) { Host.texts().any { it.startsWith("Installed, version ") } }
        // The failure's message shows the screen at the end of the wait, not the one at the tap.
        assertTrue(Host.texts().toString(), installed)
    }

    /** Leaves the Linux environment's page for the Chat page. */
    private fun openChat() {
        if (Host.find("Install environment") != null || Host.find("Remove environment") != null) Host.back()
        Host.tap("Chat")
        if (Host.find("Notification access") != null && Host.find("Cancel") != null) Host.tap("Cancel")
    }

    /**
     * Sends [line] in the chat and returns the agent's reply (the stand-in echoes the tool's result);
     * with [allow], answers the confirm screen that a risky call opens.
     */
    private fun send(line: String, allow: Boolean = false): String {
        Host.type(line)
        Host.tap("Send")
        if (allow) {
            assertTrue(Host.waitFor(40_000) { Host.activity is ToolConfirmActivity && Host.find("Allow") != null })
            Host.tap("Allow")
        }
        assertTrue(Host.waitFor(60_000) { !ChatStore.isGenerating() && ChatStore.messages.last().content != line })
        Host.settle()
        return ChatStore.messages.last().content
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
        // The shared folder card (a folder of the app until all-files access is given) opens that setting.
        val opened = ArrayList<android.content.Intent>()
        Host.otherApps["settings"] = { intent -> opened += intent; false }
        Host.tap("Shared folder")
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, opened.first().action)
        // The accessibility card opens the system's accessibility settings.
        Host.tap("Accessibility service")
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, opened.last().action)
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
        // With an apt-get on the guest's PATH, its output lines reach the install's progress as phases.
        File(ShellRunner.rootfsDir(Host.activity), "usr/bin/apt-get").apply { writeText("#!/bin/sh\necho 'Setting up python3 (3.11.2-1) ...'\n"); setExecutable(true) }
        val phases = ArrayList<SetupStep>()
        ShellRunner.installPackages(Host.activity, listOf("python3"), 60) { phases += it.phase }
        assertEquals(listOf(SetupStep.UPDATE, SetupStep.SETUP), phases)
    }

    @Test
    fun removeIsRefusedWhileACommandRunsThenDeletesTheRootfs() {
        installFromPage()
        val ctx = Host.activity
        openChat() // the agent runs a command; meanwhile the user asks for the removal
        Host.type("tool:run_shell {\"command\":\"sleep 15\"}")
        Host.tap("Send")
        assertTrue(Host.texts().toString(), Host.waitFor { Host.texts().any { "Running a command…" in it } })
        Host.tap("Store") // the chat has a Settings of its own
        Host.tap("Settings")
        Host.tap("Linux environment")
        Host.tap("Remove environment")
        Host.tap("Confirm")
        assertTrue(Host.texts().toString(), Host.waitFor(30_000) { Host.texts().any { it.startsWith("Could not remove: ") } })
        assertTrue(ShellRunner.rootfsDir(ctx).exists())
        assertTrue(Host.waitFor(60_000) { !ChatStore.isGenerating() })
        Host.tap("Remove environment")
        Host.tap("Confirm")
        assertTrue(Host.texts().toString(), Host.waitFor(30_000) { "Install environment" in Host.texts() })
        assertFalse(ShellRunner.rootfsDir(ctx).exists() || EnvironmentProbe(ctx).probe().installed)
    }

    /** After one install: the agent's shell, run and web preview tools from the chat. */
    @Test
    fun agentShellRunAndPreviewToolsRunInTheEnvironment() {
        installFromPage()
        openChat()
        send("tool:run_shell {\"command\":\"echo hi; ls /mnt\"}").let { assertTrue(it, "OK（退出码 0）\nhi\n" in it && "lab" in it) }
        send("tool:run_shell {\"command\":\"sleep 10\",\"timeoutSec\":1}").let { assertTrue(it, "超时中断" in it) }
        File(ShellRunner.shareStatus(Host.activity).hostPath, "scripts").apply { mkdirs() }.resolve("hello.sh").writeText("echo script-ran\n")
        send("tool:run_script {\"name\":\"hello.sh\"}").let { assertTrue(it, "script-ran" in it) }
        val started = send("tool:run_shell {\"command\":\"read x; echo got-\$x; sleep 60\",\"background\":true}")
        val runId = Regex("background as (\\S+?)\\. ").find(started)?.groupValues?.get(1) ?: error(started)
        // A live run turns the chat's input to its shell: back to the chat for the run tools.
        assertTrue(Host.waitFor { Host.find("Back to chat") != null })
        Host.tap("Back to chat")
        send("tool:list_runs {}").let { assertTrue(it, "【运行中】1 个" in it && runId in it) }
        send("tool:write_run_input {\"runId\":\"$runId\",\"text\":\"abc\"}", allow = true).let { assertTrue(it, "已向任务 $runId" in it) }
        assertTrue(Host.waitFor(20_000) { "got-abc" in ShellSessionManager.findSession(runId)!!.output.value })
        send("tool:read_run_output {\"runId\":\"$runId\"}").let { assertTrue(it, "运行中" in it && "got-abc" in it) }
        send("tool:stop_run {\"runId\":\"$runId\"}", allow = true).let { assertTrue(it, "发送停止信号" in it) }
        assertTrue(Host.waitFor(20_000) { ShellSessionManager.sessions.value.isEmpty() })
        send("tool:read_run_output {\"runId\":\"$runId\"}").let { assertTrue(it, "已结束" in it && "got-abc" in it) }
        val cmd = "mkdir -p /tmp/www && echo hello > /tmp/www/index.html && exec httpd -f -p 127.0.0.1:\$PREVIEW_PORT -h /tmp/www"
        val reply = send("tool:start_web_preview {\"command\":\"$cmd\"}")
        val url = Regex("http://127\\.0\\.0\\.1:\\d+\\S*").find(reply)?.value ?: error(reply)
        assertEquals("hello", java.net.URL(url).readText().trim())
        WebPageStore.previews.value.forEach { WebPageStore.stop(it.id) }
        assertTrue(send("tool:start_web_preview {\"command\":\"exit 3\"}").contains("The preview did not start"))
    }

    /** Before the FFmpeg add-on (and here the environment) the tools say what is missing rather than run. */
    @Test
    fun toolsSayTheEnvironmentIsMissing() {
        Host.launchShell()
        openChat()
        send("tool:ffmpeg_probe {\"path\":\"/mnt/lab/a.mp4\"}").let { assertTrue(it, it.contains("FFmpeg 组件还没安装")) }
        send("tool:ffmpeg_convert {\"input\":\"/mnt/lab/a.mp4\",\"output\":\"/mnt/lab/a.mp3\"}", allow = true).let { assertTrue(it, it.contains("没有转换任何文件")) }
        send("tool:run_shell {\"command\":\"true\"}").let { assertTrue(it, it.contains("未拉起")) }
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
        assertTrue(Host.texts().toString(), Host.texts().any { it.startsWith("Failed: ") })
        assertFalse(ShellRunner.isRootfsInstalled(ctx))
    }
}
