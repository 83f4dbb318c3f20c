package app.model

import app.store.PickerState
import com.belvidex.phone.app.LabApplication
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer

/** The voice page, from the shell (Settings → Voice): Use this voice speaks the greeting in the picked voice. */
@RunWith(RobolectricTestRunner::class)
class VoiceTest {
    private val app get() = LabApplication.getInstance()

    private fun open() {
        Host.launchShell()
        Host.tap("Settings")
        Host.tap("Voice")
    }

    @Test
    fun selectSpeaksTheGreetingInTheCloudVoice() {
        open()
        val players = ArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val links = ArrayList<String>()
        Host.llm.onAudio.let { register -> Host.llm.onAudio = { link, ms -> links += link; register?.invoke(link, ms) } }
        Host.tap("知琪·温柔女声")
        assertEquals("zhiqi", PickerState.selectedVoiceId.value)
        assertEquals("zhiqi", PickerState.prefs?.getString("voice_id", null))
        Host.tap("7")
        assertEquals(7, PickerState.rateState.intValue)
        Host.tap("Use this voice")
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { players.any { it.state == ShadowMediaPlayer.State.STARTED } })
        assertTrue(links.toString(), links.any { it.endsWith("-zhiqi.wav") })
        // The chat's read-aloud speaks a reply in the picked voice too.
        val before = links.size
        Host.tap("Chat")
        if (Host.find("Attention") != null) Host.tap("Cancel")
        Host.type("hello")
        Host.tap("Send")
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { Host.find("Read aloud") != null })
        Host.tap("Read aloud")
        assertTrue(links.toString(), Host.waitFor(20_000) { links.size > before && links.last().endsWith("-zhiqi.wav") })
    }

    /** The default (blank) voice: the greeting goes to the link app on the glasses (tts_play), which speaks it. */
    @Test
    fun theDefaultVoiceHasTheGlassesSpeakTheGreeting() {
        open()
        assertEquals(app.cxrL.linkPackage, standin.glasses.Glasses.running)
        Host.tap("Default")
        Host.tap("Use this voice")
        assertTrue(Host.texts().toString() + standin.glasses.Glasses.received,
            Host.waitFor { "spoken: 欢迎使用Sample Studio。" in standin.glasses.Glasses.output })
        assertTrue(Host.texts().toString(), Host.texts().none { "did not take" in it })
    }
}
