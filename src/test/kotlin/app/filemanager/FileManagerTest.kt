package app.filemanager

import com.belvidex.phone.filemanager.FileManagerActivity
import adbd.Adbd
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The glasses' file manager over ADB (stubs/adbd), opened from the Tools page's card. */
@RunWith(RobolectricTestRunner::class)
class FileManagerTest {
    private val sdcard get() = File(AdbdStandIn.adbd.device.root, "sdcard")

    private fun waitFor(what: String, done: () -> Boolean) =
        check(Host.waitFor(15_000, done)) { "no $what; screen: ${Host.texts()}" }

    /** A second file in Documents, bigger than notes.txt. */
    private fun bigFile() = File(sdcard, "Documents/big.txt").writeText("x".repeat(100))

    /**
     * A user who finished the guide types the glasses' address on the Tools page and opens the file manager;
     * [before] runs once the stand-ins are up (the glasses' files, or the glasses out of reach).
     */
    private fun open(listed: Boolean = true, before: () -> Unit = {}): FileManagerActivity {
        Host.launchShell()
        before()
        Host.tap("Tools")
        Host.tap("File manager: glasses IP")
        Host.type("127.0.0.1")
        Host.tap("Open file manager")
        if (listed) waitFor("listing") { Host.texts().contains("Documents") }
        return Host.activity as FileManagerActivity
    }

    /** Opens folder [name] and waits for its listing, which shows [child]. */
    private fun openFolder(fm: FileManagerActivity, name: String, child: String) {
        Host.tap(name)
        waitFor("$name opened") { fm.currentPath == "/sdcard/$name/" && Host.texts().contains(child) }
    }

    @Test
    fun reconnectsBrowsesSortsSearchesAndBackAtTheTopCloses() {
        val fm = open(listed = false) { bigFile(); AdbdStandIn.adbd.stop() }
        waitFor("connection error") { Host.find("Retry") != null }
        // The glasses' adbd is back (on a port of its own: the stopped one may be taken meanwhile).
        AdbdStandIn.adbd = Adbd(AdbdStandIn.adbd.device).start()
        fm.getSharedPreferences("belvidex", 0).edit().putInt("adb_port", AdbdStandIn.adbd.port).commit()
        Host.tap("Retry")
        waitFor("listing after reconnecting") { Host.texts().contains("Documents") }
        openFolder(fm, "Documents", "notes.txt")
        assertTrue(Host.texts().indexOf("big.txt") < Host.texts().indexOf("notes.txt"))
        Host.tap("Sort")
        Host.tap("Size")
        waitFor("sorted by size") { Host.texts().indexOf("notes.txt") in 0 until Host.texts().indexOf("big.txt") }
        Host.tap("Search")
        Host.type("BIG")
        waitFor("search result") { Host.texts().contains("big.txt") && !Host.texts().contains("notes.txt") }
        Host.tap("Search")
        Host.tap("Back")
        waitFor("top folder") { fm.currentPath == "/sdcard/" }
        Host.tap("Back")
        assertTrue(fm.isFinishing)
    }

    @Test
    fun newFolderRenameDetailsAndDelete() {
        val fm = open()
        Host.tap("New folder")
        Host.type("trip")
        Host.tap("Create")
        waitFor("folder on the glasses") { File(sdcard, "trip").isDirectory }
        openFolder(fm, "Documents", "notes.txt")
        Host.tap("More options")
        Host.tap("Rename")
        Host.type("2")
        Host.tap("Rename")
        waitFor("renamed on the glasses") { File(sdcard, "Documents/notes.txt2").isFile }
        waitFor("renamed listed") { Host.texts().contains("notes.txt2") }
        Host.tap("More options")
        Host.tap("Details")
        assertTrue(Host.texts().containsAll(listOf("Name", "/sdcard/Documents/notes.txt2")))
        Host.tap("Close")
        Host.tap("More options")
        Host.tap("Delete")
        assertTrue(Host.texts().contains("This cannot be undone."))
        Host.tap("Confirm")
        waitFor("deleted on the glasses") { !File(sdcard, "Documents/notes.txt2").exists() }
    }

    @Test
    fun previewsThenSelectsAllAndPastesInAnotherFolder() {
        val fm = open { bigFile() }
        openFolder(fm, "Documents", "notes.txt")
        Host.tap("notes.txt")
        waitFor("text preview") { Host.texts().any { it.startsWith("Shopping list") } }
        Host.back()
        Host.tap("Select")
        Host.tap("notes.txt")
        assertTrue(Host.texts().contains("1"))
        Host.tap("Select")
        assertTrue(Host.texts().contains("2"))
        Host.tap("Copy")
        Host.tap("Close")
        Host.tap("Back")
        waitFor("top folder") { fm.currentPath == "/sdcard/" }
        Host.tap("Paste")
        waitFor("pasted on the glasses") { File(sdcard, "notes.txt").readTextOrNull() == File(sdcard, "Documents/notes.txt").readText() && File(sdcard, "big.txt").isFile }
        openFolder(fm, "Pictures", "square.png")
        Host.tap("square.png")
        waitFor("image preview") { Host.find("preview_square.png") != null }
    }

    @Test
    fun importsAndExportsAFile() {
        val fm = open()
        File(AdbdStandIn.pickerRoot, "Download/plan.txt").writeText("day one\n")
        openFolder(fm, "Documents", "notes.txt")
        Host.tap("Upload")
        Host.command("pick Download/plan.txt")
        waitFor("uploaded to the glasses") { File(sdcard, "Documents/plan.txt").readTextOrNull() == "day one\n" }
        waitFor("notes.txt listed") { Host.texts().contains("notes.txt") }
        Host.tap("More options")
        Host.tap("Share")
        Host.command("pick Download/notes.txt")
        waitFor("exported") { File(AdbdStandIn.pickerRoot, "Download/notes.txt").readTextOrNull() == "Shopping list\n- milk\n- bread\n" }
    }

    @Test
    fun installsAnApkOnTheGlasses() {
        val fm = open()
        File("target/store-site/apks/notes-glasses.apk").copyTo(File(sdcard, "Download/notes-glasses.apk"))
        openFolder(fm, "Download", "notes-glasses.apk")
        Host.tap("More options")
        Host.tap("Install")
        waitFor("installed") { Host.texts().any { it.startsWith("Installed") } }
        assertTrue(File(sdcard.parentFile, "adbd.log").readText().contains("install"))
        waitFor("install status cleared") { fm.searchKeyword.value == null }
        assertFalse(fm.isFinishing)
    }

    private fun File.readTextOrNull() = if (isFile) readText() else null
}
