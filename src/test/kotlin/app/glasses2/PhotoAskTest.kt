package app.glasses2

import app.store.replaceField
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
    @Test
    fun photoButtonSendsThePhotoToTheVisionModelAndSpeaksTheAnswer() {
        // A new user's setup (the glasses' camera permission is given on the glasses' Allow, kept for this run of the app).
        Host.launch()
        for (step in listOf("tap AI assistant", "tap Choose a source", "tap OK", "tap Authorize with AI assistant", "glasses allow",
            "tap Grant permission", "tap Allow", "tap Install the link app", "tap Skip this version", "back")) Host.command(step)
        Host.tap("Chat")
        if (Host.find("Attention") != null) Host.tap("Cancel")
        Host.tap("Chat settings")
        Host.command("toggle 图片输入")
        replaceField("stub-chat", "stub-vision")
        Host.tap("stub-vision")
        Host.enter()
        Host.command("glasses see 3 + 4 = ?")
        Host.command("glasses photo")
        assertTrue(Glasses.output.toString(), Host.waitFor { Glasses.output.any { it.startsWith("spoken: ") } })
        assertEquals("spoken: images: 1", Glasses.output.last { it.startsWith("spoken: ") })
    }
}
