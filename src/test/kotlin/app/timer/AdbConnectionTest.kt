package app.timer

import com.belvidex.phone.app.LabApplication
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The file manager's wire client and the shared session against stubs/adbd: the rules its jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class AdbConnectionTest {
    private fun connection(port: Int = AdbdStandIn.adbd.port): AdbConnection {
        Host.launch()
        return AdbConnection(LabApplication.getInstance(), port, "127.0.0.1")
    }

    @Test
    fun filesGoBothWaysAndStayInsideSdcard() {
        val conn = connection()
        val status = ArrayList<String>()
        assertTrue(conn.connect { status.add(it as String) })
        assertEquals("Connected", status.last())
        assertTrue(conn.listFiles("/sdcard/").any { it.name == "Documents" && it.isDirectory })
        assertTrue(conn.getStorageInfo("/sdcard/").total > 0)
        val local = File.createTempFile("upload", ".txt").apply { writeText("hello glasses") }
        assertTrue(conn.upload(0, local.path, "/sdcard/Download/up.txt"))
        assertTrue(conn.copy("/sdcard/Download/up.txt", "/sdcard/Documents/copy.txt"))
        val back = File.createTempFile("down", ".txt")
        assertTrue(conn.download(13, "/sdcard/Documents/copy.txt", back.path))
        assertEquals("hello glasses", back.readText())
        assertFalse(conn.delete("/sdcard"))
        assertTrue(conn.delete("/sdcard/Documents/copy.txt"))
        assertFalse(File(AdbdStandIn.adbd.device.root, "sdcard/Documents/copy.txt").exists())
        assertFalse(conn.download(1, "/sdcard/missing.txt", back.path))
    }

    @Test
    fun connectFailsWithNothingListening() {
        val conn = connection(port = java.net.ServerSocket(0).use { it.localPort })
        assertFalse(conn.connect { })
        assertFalse(conn.isConnected())
    }

    @Test
    fun sharedSessionIsNullWhenTheGlassesCantBeReached() {
        Host.launch()
        val app = LabApplication.getInstance()
        app.getSharedPreferences("belvidex", 0).edit().putInt("adb_port", java.net.ServerSocket(0).use { it.localPort }).commit()
        assertNull(app.adbSession.getAdbClient())
        app.getSharedPreferences("belvidex", 0).edit().putInt("adb_port", AdbdStandIn.adbd.port).commit()
        assertEquals("ADB Stand-in Glasses", app.adbSession.getAdbClient()!!.shell("getprop ro.product.model", 5000).trim())
    }
}
