package app.glasses2

import android.net.ConnectivityManager
import android.os.Looper
import app.compose.CompositionDone
import app.compose.DemoRecordManager
import app.host.AppSupport
import app.store.ChatStore
import com.belvidex.phone.app.LabApplication
import com.qualerix.cxr.Caps
import host.AdbdStandIn
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import standin.glasses.Glasses
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GlassesJobsTest {
    @Test
    fun upkeepStartsTheLinkAppAndSyncsTheSwitches() {
        // A new user's setup (README): the link comes up on the token the glasses issued and the link app is installed.
        Host.launch()
        for (line in listOf("tap AI assistant", "tap Choose a source", "tap OK", "tap Authorize with AI assistant", "glasses allow",
            "tap Grant permission", "tap Allow", "tap Install the link app", "tap Skip this version", "back")) Host.command(line)
        val link = (Host.activity.application as LabApplication).cxrL
        // The app's own probe starts the link app 8 s after the bind; its hello brings the switches over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertTrue(Glasses.state(), Host.waitFor { Glasses.running == link.linkPackage && AppSupport.hasCapabilities && Glasses.settings["continue_dialog"] == "0" })
        assertFalse(AppSupport.legacyMode)
        // A Wi-Fi change resets the link: the handshake is forgotten and the service bound again.
        val before = Glasses.bindings.single()
        val cm = Host.activity.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(7)) }
        assertTrue(Host.waitFor { before !in Glasses.bindings && link.isConnected() })
    }

    /** The shell with the link app the upkeep started on the glasses 8 s after the link came up. */
    private fun shellWithLinkApp() {
        Host.launchShell()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertTrue(Host.waitFor { Glasses.running != null })
    }

    @Test
    fun glassesSpeechBecomesAChatTurn() {
        shellWithLinkApp()
        Host.tap("Chat")
        Host.command("glasses say what is on my schedule")
        assertTrue(Host.texts().toString(), Host.waitFor { Host.find("what is on my schedule") != null })
    }

    @Test
    fun toolCallFromAGlassesAppIsAnswered() {
        shellWithLinkApp()
        // No AIUI page runs on the glasses, so none has opened tools to it: the dispatcher's refusal comes back as the result.
        Host.command("glasses tool hud_clear_cache {}")
        assertTrue(Glasses.received.toString(), Host.waitFor { Glasses.received.any { it.startsWith("belvidex_aiui ") && "\"type\":\"toolResult\"" in it && "hud_clear_cache" in it } })
    }

    @Test
    fun commandsReachTheRunningLinkAppOnly() {
        shellWithLinkApp()
        val link = (Host.activity.application as LabApplication).cxrL
        assertEquals(0, link.session.send("{\"key\":\"ok\"}"))
        assertEquals(-1, link.sendCustomCmd("Ai", Caps()))
        assertTrue(Glasses.received.any { it == "belvidex_aiui {\"key\":\"ok\"}" })
        // The link app quit on the glasses: commands reach no app.
        Glasses.running = null
        assertEquals(1, link.sendCustomCmd("belvidex_show_main", Caps()))
    }

    /** Settings → Developer mode → Switch connection route: the route the app finds to the glasses' ADB port, as the row shows it. */
    private fun routeShown(): String {
        Host.tap("Settings")
        Host.tap("Developer mode")
        Host.tap("Switch connection route")
        assertTrue(Host.texts().toString(), Host.waitFor(15_000) { Host.texts().any { it.startsWith("WiFi(") || it.startsWith("BT(") } })
        return Host.texts().first { it.startsWith("WiFi(") || it.startsWith("BT(") }
    }

    @Test
    fun routesReachTheGlassesPortOverWifi() {
        // The glasses' address their link app reported in an earlier run.
        LabApplication.getInstance().getSharedPreferences("glasses_link", 0).edit().putString("glasses_ip", "127.0.0.1").commit()
        Host.launchShell()
        assertEquals("WiFi(127.0.0.1:${AdbdStandIn.adbd.port})", routeShown())
    }

    @Test
    fun routesFallBackToTheBluetoothTunnel() {
        // No address from the glasses (they are on no Wi-Fi): the route goes through the Bluetooth tunnel.
        Host.launchShell()
        val shown = routeShown()
        assertTrue(shown, shown.endsWith("→${AdbdStandIn.adbd.port})"))
        Socket("127.0.0.1", shown.substringAfter(":").substringBefore("→").toInt()).use { assertTrue(it.isConnected) }
    }

    @Test
    fun relayConnectsSendsAndAnswersTheGlasses() {
        shellWithLinkApp()
        ServerSocket(0).use { target ->
            Host.command("glasses proxy connect s1 127.0.0.1 ${target.localPort}")
            target.accept().use { peer ->
                Host.command("glasses proxy send s1 ping")
                assertEquals("ping", String(peer.getInputStream().readNBytes(4)))
                peer.getOutputStream().write("pong".toByteArray())
                assertTrue(Host.waitFor { Glasses.output.any { "data=pong" in it } })
            }
        }
        Host.command("glasses proxy send s9 x")
        assertTrue(Host.waitFor { Glasses.output.any { "\"sessionId\":\"s9\",\"code\":\"10000\"" in it } })
        val shown = Glasses.output.joinToString("\n")
        assertTrue(shown, shown.contains("\"packetType\":\"connect\",\"sessionId\":\"s1\",\"code\":\"10001\""))
    }

    @Test
    fun sendFileGoesToTheLinkApp() {
        // The demo page's send button (Tools → Record demo → done) is this call; composing a take needs decoders the shadows lack.
        shellWithLinkApp()
        val file = File(Host.activity.cacheDir, "note.txt").apply { writeText("hello glasses") }
        assertTrue(runBlocking { DemoRecordManager.sendToGlasses(Host.activity, CompositionDone(file)) })
        assertTrue(Glasses.received.any { it.startsWith("belvidex_file note.txt|13") })
    }

    @Test
    fun agentStepsReachTheGlasses() {
        shellWithLinkApp()
        Host.tap("Chat")
        Host.type("tool:calculate {\"expression\":\"(3+4)*2\"}")
        // Send waits while an earlier test's turn still answers.
        assertTrue(Host.waitFor(30_000) { !ChatStore.isGenerating() })
        Host.tap("Send")
        assertTrue(Glasses.received.toString(), Host.waitFor(20_000) {
            Glasses.received.any { it.startsWith("belvidex_process_step process_step|1|") && "|ok|tool" in it } &&
                Glasses.received.any { it == "belvidex_process_done process_done|1|0" }
        })
    }
}
