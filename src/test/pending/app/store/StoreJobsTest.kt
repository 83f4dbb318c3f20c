package app.store

// The store's jobs through the shell, pending with the shell (MainScreenLambda and its slots wait
// for other areas' classes): it moves to src/test/kotlin once MainActivity.onCreate shows
// MainScreenLambda(this, 3).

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

    @Test
    fun theShellListsTheIndexAndSwitchesPages() {
        Host.launch()
        until("Quick Notes")
        Host.tap("Tools")
        until("Refresh store")
        Host.tap("Store")
        until("Compass")
    }

    @Test
    fun backOnTheStoreHomeAsksToLeave() {
        val activity = Host.launch()
        until("Quick Notes")
        Host.back()
        until("Leave BelviDex?")
        Host.tap("Exit")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchAndDetailWithScreenshots() {
        Host.launch()
        until("Quick Notes")
        Host.type("compass")
        until("Compass")
        assertTrue(Host.find("Quick Notes") == null)
        Host.tap("Compass")
        until("Details")
        Host.tap("Compass screenshot 1")
        until("1/1")
        Host.back()
        Host.back()
        until("Search apps")
    }

    @Test
    fun installLaunchAndUninstallOnThePhone() {
        val activity = Host.launch() as MainActivity
        until("Quick Notes")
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
        Host.launch()
        until("Quick Notes")
        Host.tap("Tools")
        Host.tap("Refresh store")
        until("Store refreshed")
    }
}
