package app.store

import host.Host
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuideTest {
    @Test
    fun aNewUserPicksTheHostAppAndTheStoreSource() {
        Host.launch()
        assertTrue(Host.texts().any { it.contains("Step 1 of 6") })
        Host.tap("AI assistant")
        assertTrue(Host.texts().any { it.contains("Step 2 of 6") })
        Host.tap("Choose a source")
        Host.tap("Gitee")
        Host.tap("OK")
        assertTrue(Host.texts().any { it.contains("Step 3 of 6") })
        Host.tap("Back to step 1")
        assertTrue(Host.texts().any { it.contains("Step 1 of 6") })
    }
}
