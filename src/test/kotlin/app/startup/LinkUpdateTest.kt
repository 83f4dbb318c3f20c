package app.startup

import app.host.AppSupport
import host.Host
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** At start the bundled link app (1.0) is compared with the one the glasses reported: the Store's banner. */
@RunWith(RobolectricTestRunner::class)
class LinkUpdateTest {
    private val banner = "A newer link app is ready for the glasses"

    @After
    fun forget() {
        AppSupport.linkName = null
    }

    @Test
    fun anOlderLinkAppOnTheGlassesOffersTheUpdate() {
        AppSupport.linkName = "0.9.3"
        Host.launchShell()
        assertTrue(Host.texts().toString(), Host.waitFor { Host.find(banner) != null })
    }

    @Test
    fun theSameVersionOffersNothing() {
        AppSupport.linkName = "1.0.0"
        Host.launchShell()
        assertTrue(Host.waitFor { Host.find("Quick Notes") != null })
        assertNull(Host.find(banner))
    }
}
