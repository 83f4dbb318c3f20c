package app.startup

import app.host.AppSupport
import com.belvidex.phone.app.MainActivity
import host.Host
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** At start the bundled link app (1.0) is compared with the one the glasses reported. */
@RunWith(RobolectricTestRunner::class)
class LinkUpdateTest {
    @After
    fun forget() {
        AppSupport.linkName = null
    }

    @Test
    fun anOlderLinkAppOnTheGlassesOffersTheUpdate() {
        AppSupport.linkName = "0.9.3"
        val activity = Host.launch() as MainActivity
        Host.pause(300)
        assertTrue(activity.linkUpdateAvailable)
    }

    @Test
    fun theSameVersionOffersNothing() {
        AppSupport.linkName = "1.0.0"
        val activity = Host.launch() as MainActivity
        Host.pause(300)
        assertFalse(activity.linkUpdateAvailable)
    }
}
