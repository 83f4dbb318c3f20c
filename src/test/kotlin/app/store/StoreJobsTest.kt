package app.store

import android.content.pm.PackageManager
import com.belvidex.phone.app.MainActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoreJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun until(what: String, ms: Long = 5000) {
        val end = System.currentTimeMillis() + ms
        while (Host.find(what) == null && System.currentTimeMillis() < end) Host.pause(100)
        assertTrue("\"$what\" not on the screen: " + Host.texts(), Host.find(what) != null)
    }

    /** The shell's home after its start. */
    private fun home(): android.app.Activity = Host.launchShell().also { until("Quick Notes") }

    @Test
    fun theShellListsTheIndexAndSwitchesPages() {
        home()
        Host.tap("Tools")
        until("Refresh store")
        Host.tap("Store")
        until("Compass")
    }

    @Test
    fun backOnTheStoreHomeAsksToLeave() {
        val activity = home()
        Host.back()
        until("Leave BelviDex?")
        Host.tap("Exit")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun categorySearchAndDetailWithScreenshots() {
        home()
        Host.tap("Navigation")
        check(Host.waitFor { Host.find("Jot notes on the phone, read them on the glasses.") == null && Host.find("A compass for the phone.") != null }) { Host.texts().toString() }
        Host.tap("All")
        Host.type("compass")
        until("Compass")
        assertTrue(Host.find("Quick Notes") == null)
        Host.tap("Compass")
        until("Details")
        Host.tap("Compass screenshot 1")
        until("1/1")
        Host.back()
        Host.back()
        until("Quick Notes")
    }

    @Test
    fun installLaunchAndUninstallOnThePhone() {
        val activity = home() as MainActivity
        Host.tap("Compass")
        Host.tap("Install")
        until("Open", 10_000)
        assertEquals(1L, app.packageManager.getPackageInfo("com.example.store.compass", 0).longVersionCode)
        Host.tap("Open")
        Host.tap("Uninstall")
        until("Install")
        try {
            app.packageManager.getPackageInfo("com.example.store.compass", 0)
            throw AssertionError("still installed")
        } catch (e: PackageManager.NameNotFoundException) {
        }
        assertTrue(!activity.busy)
    }

    @Test
    fun theSelfUpdateDownloadsAndInstallsTheNewVersion() {
        Host.launchShell(skipUpdate = false)
        until("v1.1.0 is ready to download")
        Host.tap("Update")
        val end = System.currentTimeMillis() + 10_000
        while (app.packageManager.getPackageInfo(app.packageName, 0).versionName != "1.1.0" && System.currentTimeMillis() < end) Host.pause(100)
        assertEquals("1.1.0", app.packageManager.getPackageInfo(app.packageName, 0).versionName)
    }

    @Test
    fun refreshShowsItsResult() {
        home()
        Host.tap("Tools")
        Host.tap("Refresh store")
        until("Store refreshed")
    }
}
