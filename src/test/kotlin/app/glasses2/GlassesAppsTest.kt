package app.glasses2

import android.content.Context
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import host.Host
import app.glasses.cxrConnect
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.glasses.Glasses
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GlassesAppsTest {
    /** The app started, linked to authorized glasses, the link app installed on them. */
    private fun linked(): MainActivity {
        val activity = Host.launch() as MainActivity
        LabApplication.getInstance().getSharedPreferences("cxr_link", Context.MODE_PRIVATE).edit()
            .putString("auth_token", Glasses.issueToken(activity.packageName)).commit()
        activity.cxrL.reconnect()
        Host.settle()
        activity.installQualerixLinkForGuide {}
        Host.settle()
        return activity
    }

    @Test
    fun customHudImageGoesUpWhenTheLinkAppSessionOpens() {
        val activity = linked()
        activity.getSharedPreferences("glass_custom_image", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit()
        File(activity.filesDir, "custom_image.jpg").writeBytes(byteArrayOf(1, 2, 3))
        activity.cxrL.request(activity.cxrL.linkPackage, null, null)
        Host.pause(300)
        assertTrue(Glasses.received.toString(), Glasses.received.contains("belvidex_show_image show_image|1|AQID||1|0"))
    }

    @Test
    fun keyMappingMakesTheGlassesKeyOpenTheChosenApps() {
        val activity = linked()
        val link = activity.cxrL.linkPackage
        var sent: Boolean? = null
        runBlocking { cxrConnect(activity, { sent = it }, link, ".MainActivity", "org.example.notes", ".Main") }
        Host.settle()
        assertEquals(true, sent)
        activity.cxrL.stopApp(link, null)
        Host.settle()
        assertEquals("key opened $link/.MainActivity", Glasses.command("key short", null))
        assertEquals(link, Glasses.running)
        assertEquals("key: org.example.notes is not installed", Glasses.command("key long", null))
    }

    @Test
    fun ambientBatchGoesOnAfterTwoSecondsOfSilenceAndListeningPausesForTheReply() {
        val ambient = linked().cxrL.ambient
        val heard = ArrayList<String>()
        ambient.onUtterance = { heard += it }
        ambient.startContinuous()
        synchronized(ambient.lock) { ambient.pendingSegments += listOf("turn left", "at the bank") }
        runBlocking { FlushAfterDelay(ambient).run() }
        assertEquals(listOf("turn left at the bank"), heard)
        assertTrue(ambient.suspended)
        ambient.forceResume()
        assertTrue(!ambient.suspended && ambient.pendingSegments.isEmpty())
        assertTrue(Glasses.received.contains("belvidex_ambient ambient|1|start"))
    }
}
