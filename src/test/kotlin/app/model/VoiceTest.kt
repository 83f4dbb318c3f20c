package app.model

import androidx.compose.runtime.mutableStateOf
import app.store.PickerState
import app.store.validateApiKey
import com.belvidex.phone.app.LabApplication
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer

/** The voice page's Select (ChatScreenAction 12 → validateApiKey): the greeting in the picked voice. */
@RunWith(RobolectricTestRunner::class)
class VoiceTest {
    private val app get() = LabApplication.getInstance()

    @Test
    fun selectSpeaksTheGreetingInTheCloudVoice() = runBlocking {
        Host.launch()
        val players = ArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val links = ArrayList<String>()
        Host.llm.onAudio.let { register -> Host.llm.onAudio = { link, ms -> links += link; register?.invoke(link, ms) } }
        PickerState.selectedVoiceId.value = "zhiqi"
        PickerState.rateState.intValue = 7
        val busy = mutableStateOf(true)
        val error = mutableStateOf("x")
        validateApiKey(app, app, busy, error)
        assertEquals("", error.value)
        assertFalse(busy.value)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        assertTrue(links.any { it.endsWith("-zhiqi.wav") })
    }

    @Test
    fun theGlassesVoiceNeedsTheGlasses() = runBlocking {
        Host.launch()
        PickerState.selectedVoiceId.value = ""
        val error = mutableStateOf("")
        validateApiKey(app, app, mutableStateOf(true), error)
        assertEquals(app.getString(com.belvidex.phone.R.string.ai_error_phone_only), error.value)
    }
}
