package app.glasses2

import android.content.Context
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.glasses.Glasses

@RunWith(RobolectricTestRunner::class)
class GlassesLinkTest {
    private fun saveToken(token: String) =
        LabApplication.getInstance().getSharedPreferences("cxr_link", Context.MODE_PRIVATE).edit().putString("auth_token", token).commit()

    @Test
    fun guideAuthorizeAllowsAndConnects() {
        val activity = Host.launch() as MainActivity
        activity.authorizeGlasses()
        Host.settle()
        Host.command("glasses allow")
        assertTrue(activity.cxrConnection.authorized)
        assertTrue(activity.cxrConnection.cxrlConnected)
        assertTrue(activity.cxrConnection.glassBtConnected)
    }

    @Test
    fun reconnectBindsWithTheSavedToken() {
        val activity = Host.launch() as MainActivity
        saveToken(Glasses.issueToken(activity.packageName))
        assertTrue(activity.cxrL.reconnect())
        Host.settle()
        assertTrue(activity.cxrL.isReady())
        assertEquals(112, Glasses.bindings.single().sdkVersion)
    }

    @Test
    fun deniedOrForeignTokensGiveNoLink() {
        val activity = Host.launch() as MainActivity
        activity.authorizeGlasses()
        Host.settle()
        Host.command("glasses deny")
        assertFalse(activity.cxrConnection.authorized)
        saveToken("not-issued")
        activity.cxrL.reconnect()
        Host.settle()
        assertFalse(activity.cxrL.isConnected())
    }

    @Test
    fun theToolsPageSetsUpTheGlassesWifi() {
        Host.launchShell()
        // The link's upkeep starts the link app on the glasses 8 s after the link came up.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9))
        assertTrue(Host.waitFor { Glasses.running != null })
        Host.command("glasses wifi HomeNet wrongpasssecret42")
        Host.tap("Tools")
        Host.tap("Open settings")
        Host.tap("HomeNet")
        Host.tap("Password")
        Host.type("wrongpass")
        Host.tap("Connect")
        assertTrue(Host.texts().toString(), Host.waitFor { Host.find("wrong password") != null })
        // The masked field keeps what was typed: more typing adds to it, not to its mask.
        Host.tap("Password")
        Host.type("secret42")
        Host.tap("Connect")
        assertTrue(Host.texts().toString(), Host.waitFor { Host.find("Wi-Fi ✓") != null })
        assertEquals("Wifi_Connect HomeNet|wrongpasssecret42", Glasses.received.last { it.startsWith("Wifi_Connect ") })
        assertEquals("HomeNet", Glasses.wifiSsid)
        Host.tap("Close")
        assertTrue(Host.waitFor { Host.find("Wi-Fi address is not known") == null })
    }

    @Test
    fun developerModeGlassesStatusOpensTheLinkApp() {
        Host.launchShell()
        Host.tap("Settings")
        Host.tap("Developer mode")
        Host.tap("Glasses status")
        assertTrue(Glasses.received.toString(), Host.waitFor { Glasses.received.any { it.startsWith("belvidex_show_main") } })
        assertEquals(LabApplication.getInstance().cxrL.linkPackage, Glasses.running)
    }
}
