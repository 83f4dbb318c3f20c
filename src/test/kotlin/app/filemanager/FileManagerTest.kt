package app.filemanager

import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.filemanager.FileManagerActivity
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The glasses' file manager over ADB (stubs/adbd): listing, a new folder, opening a folder. */
@RunWith(RobolectricTestRunner::class)
class FileManagerTest {
    private fun waitFor(what: String, ms: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what" }
            Host.pause(100)
        }
    }

    @Test
    fun listsMakesAFolderAndOpensOne() {
        val main = Host.launch() as MainActivity
        (main.application as LabApplication).fileManagerIp = "127.0.0.1"
        main.startFileManager()
        Host.settle()
        val fm = Host.activity as FileManagerActivity
        waitFor("listing") { Host.texts().contains("Documents") }
        Host.tap("New folder")
        Host.type("trip")
        Host.tap("Create")
        waitFor("folder on the glasses") { File(AdbdStandIn.adbd.device.root, "sdcard/trip").isDirectory }
        waitFor("folder listed") { Host.texts().contains("trip") }
        Host.tap("Documents")
        waitFor("Documents opened") { fm.currentPath == "/sdcard/Documents/" }
        assertTrue(Host.texts().contains("/sdcard/Documents/"))
    }
}
