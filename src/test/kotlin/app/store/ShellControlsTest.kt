package app.store

import app.brew.SourceOptions
import app.host.BelviDexUtils
import com.belvidex.phone.app.MainActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.glasses.Glasses
import java.io.File

/** The shell's controls for the activity's store, link-app, language and download handlers. */
@RunWith(RobolectricTestRunner::class)
class ShellControlsTest {
    private fun waitFor(what: String, done: () -> Boolean) = check(Host.waitFor(15_000, done)) { "no $what: " + Host.texts() }

    @Test
    fun theLinkAppFromACardAndAnActivityOpenedOnTheGlasses() {
        Host.launchShell()
        val link = Glasses.linkPackage
        Host.tap("Tools")
        Host.tap("Stop link app")
        waitFor("link app stopped") { Glasses.running == null }
        Host.tap("Open link app")
        waitFor("link app opened") { Glasses.running == link }
        // An older link app on the glasses: the confirmed reinstall puts the bundled one there.
        Glasses.installed[link] = Glasses.App(link, 1, "0.9.3", "Link")
        Host.tap("Reinstall link app")
        Host.tap("Reinstall link app")
        waitFor("bundled link app installed") { Glasses.installed[link]?.versionName.let { it != null && it != "0.9.3" } }
        val pkg = "com.example.store.notes.glass"
        Glasses.installed[pkg] = Glasses.App(pkg, 3, "1.2.0", "Quick Notes")
        Host.tap("Package")
        Host.type(pkg)
        Host.tap("Activity")
        Host.type("$pkg.MainActivity")
        Host.tap("Open on glasses")
        waitFor("activity opened") { Glasses.running == pkg }
    }

    @Test
    fun aLocalApkIsInstalledOnTheGlasses() {
        Host.launchShell()
        Host.tap("Tools")
        Host.tap("Install an APK on the glasses")
        Host.command("pick " + File("target/store-site/apks/timer-glasses.apk").absolutePath)
        waitFor("installed on the glasses") { "com.example.store.timer" in Glasses.installed && Host.find("installed on the glasses") != null }
    }

    @Test
    fun theStoreSourceChanges() {
        val activity = Host.launchShell()
        Host.tap("Tools")
        Host.tap("Store source")
        Host.tap("Gitee")
        Host.tap("OK")
        waitFor("store refreshed") { Host.find("Store refreshed") != null }
        assertEquals(1, SourceOptions.selectedIndex(activity))
    }

    @Test
    fun theLanguageChangeRecreatesTheActivityInIt() {
        val before = Host.launchShell()
        Host.tap("Settings")
        Host.tap("Language")
        Host.tap("中文")
        assertNotSame(before, Host.activity)
        assertEquals("zh", BelviDexUtils.getAppLocale())
        assertTrue(Host.texts().toString(), "设置" in Host.texts() && "Settings" !in Host.texts())
        Host.tap("设置")
        Host.tap("语言")
        Host.tap("English")
        assertEquals("en", BelviDexUtils.getAppLocale())
        assertTrue(Host.texts().toString(), "Settings" in Host.texts() && "设置" !in Host.texts())
    }

    @Test
    fun aDownloadCancelledFromItsProgressStops() {
        val activity = Host.launchShell() as MainActivity
        // The store's server holds the download until the cancel.
        Host.command("downloads hold")
        Host.tap("Compass")
        Host.tap("Install")
        waitFor("download progress") { Host.find("Cancel download") != null }
        Host.tap("Cancel download")
        assertTrue(activity.downloadProgress.isEmpty() && activity.downloadCancelJobs.isEmpty())
        Host.command("downloads release")
        waitFor("store buttons back") { !activity.busy }
        assertFalse(activity.packageManager.getInstalledPackages(0).any { it.packageName == "com.example.store.compass" })
    }
}
