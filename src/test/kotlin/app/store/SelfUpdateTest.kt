package app.store

import com.belvidex.phone.app.MainActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelfUpdateTest {
    @Test
    fun startFindsTheNewerVersionInTheIndex() {
        val activity = Host.launch() as MainActivity
        val end = System.currentTimeMillis() + 5000
        while (!activity.selfUpdateState.available && System.currentTimeMillis() < end) Host.pause(100)
        assertTrue(activity.selfUpdateState.available)
        assertEquals("1.1.0", activity.selfUpdateState.latestVersion)
        assertTrue(activity.showUpdatePrompt)
    }
}
