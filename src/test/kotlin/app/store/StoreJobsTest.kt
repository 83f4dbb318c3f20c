package app.store

import android.content.pm.PackageManager
import com.belvidex.phone.app.MainActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** A user who finished the setup guide. */
    @Before
    fun setUp() {
        app.getSharedPreferences("brew_main", 0).edit().putString("host_app", "assistant").putBoolean("mirror_source_selected", true)
            .putBoolean("authorized", true).putString("link_installed", "true").commit()
        shadowOf(app).grantPermissions(*MainActivity.GUIDE_PERMISSIONS)
    }

    private fun until(what: String, ms: Long = 5000) {
        val end = System.currentTimeMillis() + ms
        while (Host.find(what) == null && System.currentTimeMillis() < end) Host.pause(100)
        assertTrue("\"$what\" not on the screen: " + Host.texts(), Host.find(what) != null)
    }

    /** The shell's home after its start: the offered update skipped, the refresh's result closed. */
    private fun home(): android.app.Activity {
        val activity = Host.launch()
        until("Update available")
        Host.tap("Skip this version")
        until("Store refreshed")
        Host.back()
        until("Quick Notes")
        return activity
    }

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
    fun searchAndDetailWithScreenshots() {
        home()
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
        Host.launch()
        until("Update available")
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
