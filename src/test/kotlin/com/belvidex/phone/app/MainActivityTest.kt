package com.belvidex.phone.app

import host.Host
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** The start: the setup guide's steps, then the store with the stand-in's apps and the five pages. */
    @Test
    fun guideThenTheStoreAndItsPages() {
        assertTrue(Host.launch() is MainActivity)
        for (step in listOf("tap AI assistant", "tap Choose a source", "tap OK", "tap Authorize with AI assistant", "glasses allow",
                "tap Grant permission", "tap Allow", "tap Install the link app", "tap Skip this version", "back")) Host.command(step)
        assertTrue(Host.texts().containsAll(listOf("Quick Notes", "Compass", "Focus Timer")))
        Host.tap("Keyboard")
        assertTrue("HID Gamepad" in Host.texts())
        Host.tap("Tools")
        assertTrue("Refresh store" in Host.texts())
        Host.tap("Settings")
        assertTrue("Linux environment" in Host.texts())
        Host.tap("Chat")
        assertTrue("Chat settings" in Host.texts())
    }
}
