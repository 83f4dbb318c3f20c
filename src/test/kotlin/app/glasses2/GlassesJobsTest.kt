package app.glasses2

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import app.connection.ConnectionHolder
import app.host.AppSupport
import app.tunnel.BtEndpoint
import app.tunnel.WifiConnected
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import com.qualerix.cxr.Caps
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
    /** The app started and linked to glasses the user authorized before. */
    private fun linked(): MainActivity {
        val activity = Host.launch() as MainActivity
        LabApplication.getInstance().getSharedPreferences("cxr_link", Context.MODE_PRIVATE).edit()
            .putString("auth_token", Glasses.issueToken(activity.packageName)).commit()
        activity.cxrL.reconnect()
        Host.settle()
        return activity
    }

    private fun linkAppInstalled(activity: MainActivity) {
        var installed: Boolean? = null
        activity.installQualerixLinkForGuide { installed = it }
        Host.settle()
        assertEquals(true, installed)
    }

    @Test
    fun upkeepStartsTheLinkAppAndSyncsTheSwitches() {
        val activity = linked()
        linkAppInstalled(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        Host.pause(300)
        assertTrue(AppSupport.hasCapabilities && !AppSupport.legacyMode)
        assertEquals(activity.cxrL.linkPackage, Glasses.running)
        activity.getSharedPreferences("chat_prefs", 0).edit().putBoolean("key_quiz_enabled", true).commit()
        activity.cxrL.hub.syncAfterHello(Glasses.deviceId)
        Host.settle()
        assertEquals("1", Glasses.settings["key_quiz"])
        assertEquals("0", Glasses.settings["continue_dialog"])
        // A Wi-Fi change resets the link: the handshake is forgotten and the service bound again.
        val before = Glasses.bindings.single()
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(7)) }
        Host.settle()
        assertFalse(before in Glasses.bindings)
        assertTrue(activity.cxrL.isConnected())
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
        val activity = linked()
        val link = activity.cxrL
        assertEquals(1, link.sendCustomCmd("belvidex_show_main", Caps()))
        linkAppInstalled(activity)
        link.request(link.linkPackage, null, null)
        Host.settle()
        assertEquals(0, link.session.send("{\"key\":\"ok\"}"))
        assertEquals(-1, link.sendCustomCmd("Ai", Caps()))
        assertTrue(Glasses.received.any { it == "belvidex_aiui {\"key\":\"ok\"}" })
    }

    @Test
    fun routesReachTheGlassesPortOverWifi() {
        val app = linked().application as LabApplication
        ServerSocket(0).use { adb ->
            app.setGlassesIp("127.0.0.1")
            val route = runBlocking { app.routeManager.connect(app.glassesIp, adb.localPort) }
            assertEquals(WifiConnected("127.0.0.1", adb.localPort), route)
        }
    }

    @Test
    fun routesFallBackToTheBluetoothTunnel() {
        val app = linked().application as LabApplication
        ServerSocket(0).use { service ->
            app.routeManager.switchToBluetooth()
            val route = runBlocking { app.routeManager.connect("127.0.0.1", service.localPort) } as BtEndpoint
            assertEquals(service.localPort, route.remotePort)
            Socket("127.0.0.1", route.port).use { client ->
                client.getOutputStream().write("hi".toByteArray())
                service.accept().use { assertEquals("hi", String(it.getInputStream().readNBytes(2))) }
            }
        }
    }

    @Test
    fun relayConnectsSendsAndAnswersTheGlasses() {
        val activity = linked()
        linkAppInstalled(activity)
        activity.cxrL.request(activity.cxrL.linkPackage, null, null)
        Host.settle()
        val hub = activity.cxrL.hub
        ServerSocket(0).use { target ->
            hub.connect("tcp", "glasses", "r1", "s1", "127.0.0.1", target.localPort)
            target.accept().use { peer ->
                hub.sendData("tcp", "glasses", "r2", "s1", "ping".toByteArray())
                assertEquals("ping", String(peer.getInputStream().readNBytes(4)))
                peer.getOutputStream().write("pong".toByteArray())
                Host.pause(300)
            }
        }
        hub.sendData("tcp", "glasses", "r3", "s9", "x".toByteArray())
        Host.settle()
        val shown = Glasses.output.joinToString("\n")
        assertTrue(shown, shown.contains("\"packetType\":\"connect\",\"sessionId\":\"s1\",\"code\":\"10001\""))
        assertTrue(shown, shown.contains("data=pong"))
        assertTrue(shown, shown.contains("\"sessionId\":\"s9\",\"code\":\"10000\""))
    }

    @Test
    fun sendFileGoesToTheLinkApp() {
        val activity = linked()
        linkAppInstalled(activity)
        activity.cxrL.request(activity.cxrL.linkPackage, null, null)
        Host.settle()
        val file = File(activity.cacheDir, "note.txt").apply { writeText("hello glasses") }
        var sent: Boolean? = null
        ConnectionHolder(activity.cxrL).sendFile(file, "note.txt", { sent = it })
        assertEquals(true, sent)
        assertTrue(Glasses.received.any { it.startsWith("belvidex_file note.txt|13") })
    }
}
