package app.glasses2

import app.store.chatSettings
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.glasses.Glasses
import java.io.File

/** Glasses apps from the shell: store installs on the glasses, the chat's hearing button, the custom HUD image. */
@RunWith(RobolectricTestRunner::class)
class GlassesAppsTest {
    @Test
    fun storeInstallsAnAppOnTheGlassesOpensAndUninstallsIt() {
        Host.launchShell()
        Host.tap("Focus Timer")
        Host.tap("Install")
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { "com.example.store.timer" in Glasses.installed })
        assertTrue(Host.texts().toString(), Host.waitFor { Host.find("Uninstall") != null })
        Host.tap("Open")
        assertTrue(Host.waitFor { Glasses.running == "com.example.store.timer" })
        Host.tap("Uninstall")
        if (Host.find("OK") != null) Host.tap("OK")
        assertTrue(Host.texts().toString(), Host.waitFor { "com.example.store.timer" !in Glasses.installed })
    }

    @Test
    fun hearingButtonSendsWhatTheGlassesHeardAfterTwoSecondsOfSilence() {
        Host.launchShell()
        // The link's upkeep starts the link app on the glasses 8 s after the link came up.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9))
        assertTrue(Host.waitFor { Glasses.running != null })
        Host.tap("Chat")
        if (Host.find("Attention") != null) Host.tap("Cancel")
        Host.tap("Listen")
        assertTrue(Glasses.settings.toString(), Host.waitFor { Glasses.settings["ambient"] == "start" })
        Host.command("glasses ambient turn left")
        Host.command("glasses ambient at the bank")
        assertTrue(Host.texts().toString(), Host.waitFor { Host.find("turn left at the bank") != null })
    }

    @Test
    fun customHudImageGoesUpAgainWhenTheLinkAppOpens() {
        chatSettings()
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", File(AdbdStandIn.pickerRoot, "Download/me.png"))
        Host.command("toggle 自定义图片显示")
        Host.command("pick Download/me.png")
        assertTrue(Host.waitFor { Glasses.received.any { it.startsWith("belvidex_show_image show_image|1|") } })
        Glasses.received.clear()
        Host.back()
        Host.tap("Store")
        Host.tap("Settings")
        Host.tap("Developer mode")
        Host.tap("Glasses status")
        assertTrue(Glasses.received.toString(), Host.waitFor { Glasses.received.any { it.startsWith("belvidex_show_image show_image|1|") } })
    }
}
