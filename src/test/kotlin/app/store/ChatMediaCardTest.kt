package app.store

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowVideoView
import java.io.File

/** A video in the chat (a file the user attached): thumbnail, play/pause, reset at the end, fullscreen. */
@RunWith(RobolectricTestRunner::class)
class ChatMediaCardTest {
    private fun videoViews(v: View): List<VideoView> =
        if (v is VideoView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { videoViews(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun videoPlaysPausesResetsAndOpensFullscreen() {
        val activity = Host.launchShell()
        File(AdbdStandIn.pickerRoot, "Download/demo.mp4").writeBytes(ByteArray(64))
        Host.tap("Chat")
        Host.tap("Attach")
        Host.tap("File")
        Host.command("pick Download/demo.mp4")
        check(Host.waitFor { Host.find("demo.mp4") != null }) { "not attached: ${Host.texts()}" }
        // The media framework's first frame of the attached copy (the shadows decode none).
        val copy = File(activity.filesDir, "chat_attachments").listFiles()!!.single { it.name.endsWith("_demo.mp4") }
        ShadowMediaMetadataRetriever.addFrame(copy.path, 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888))
        Host.type("My demo")
        Host.tap("Send")
        check(Host.waitFor { videoViews(activity.window.decorView).isNotEmpty() && Host.find("Play") != null }) { "no video card: ${Host.texts()}" }
        val player = shadowOf(videoViews(activity.window.decorView).single())
        assertEquals("file://" + copy.path, player.videoURIString)
        Host.tap("Play")
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        assertNull(Host.find("Play"))
        player.onCompletionListener.onCompletion(MediaPlayer())
        Host.settle()
        assertNotNull(Host.find("Play"))
        player.onPreparedListener.onPrepared(MediaPlayer())
        Host.settle()
        Host.tap("Full screen")
        assertEquals(2, videoViews(activity.window.decorView).size)
    }
}
