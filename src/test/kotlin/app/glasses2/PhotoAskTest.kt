package app.glasses2

import android.content.Context
import app.store.ChatStore
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.glasses.Glasses

/** The glasses' photo-ask button: a photo from the glasses, the chat's model answers, the glasses speak it. */
@RunWith(RobolectricTestRunner::class)
class PhotoAskTest {
    private val app get() = LabApplication.getInstance()

    /** The user allowed the app (camera among its glasses permissions) and the link is up. */
    private fun linked() {
        val activity = Host.launch() as MainActivity
        app.cxrL.authorize(activity)
        Host.command("glasses allow")
        Host.settle()
        assertTrue(app.cxrL.isReady())
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        do Host.pause(50) while (!done() && System.currentTimeMillis() < end)
    }

    @Test
    fun photoButtonSendsThePhotoAndSpeaksTheAnswer() {
        linked()
        app.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).edit().putString("ai_model", "stub-vision").commit()
        app.chatImageInputEnabled = true
        Glasses.command("see 3 + 4 = ?", null)
        Glasses.command("photo", null)
        waitFor { Glasses.output.any { it.startsWith("spoken: ") } }
        assertEquals("spoken: images: 1", Glasses.output.last { it.startsWith("spoken: ") })
        waitFor { !ChatStore.isBusy() }
        assertTrue(!(app.cxrL.photoAsk.client as PhotoQuizController).busy.get())
    }

    @Test
    fun withoutImageInputThereIsNoOcrAndTheAskEnds() {
        linked()
        app.chatImageInputEnabled = false
        val controller = app.cxrL.photoAsk.client as PhotoQuizController
        Glasses.command("photo", null)
        Host.waitFor(2000) { controller.busy.get() }
        waitFor { !controller.busy.get() && controller.playback.state == "idle" }
        Host.settle()
        assertTrue(Glasses.output.none { it.startsWith("spoken: ") })
        assertTrue(!controller.busy.get())
    }
}
