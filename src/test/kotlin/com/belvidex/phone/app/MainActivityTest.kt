package com.belvidex.phone.app

import host.Host
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnItsMainScreen() {
        assertTrue(Host.launch() is MainActivity)
        assertTrue(Host.texts().contains("STORE"))
        Host.tap("CHAT")
        assertTrue(Host.texts().contains("CHAT"))
    }
}
