package app.store

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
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

/** A chat video as the message list shows it: thumbnail, play/pause, reset at the end, fullscreen. */
@RunWith(RobolectricTestRunner::class)
class ChatMediaCardTest {
    private fun videoViews(v: View): List<VideoView> =
        if (v is VideoView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { videoViews(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun videoPlaysPausesResetsAndOpensFullscreen() {
        val activity = Host.launch() as ComponentActivity
        val file = File.createTempFile("DualScreen_", ".mp4").apply { writeBytes(ByteArray(64)) }
        ShadowMediaMetadataRetriever.addFrame(file.path, 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888))
        activity.setContent { ChatMediaCard(file.path, "demo.mp4") }
        Host.pause(300)
        val player = shadowOf(videoViews(activity.window.decorView).single())
        assertEquals("file://" + file.path, player.videoURIString)
        Host.tap("Play")
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        assertNull(Host.find("Play"))
        player.onCompletionListener.onCompletion(MediaPlayer())
        Host.settle()
        assertNotNull(Host.find("Play"))
        player.onPreparedListener.onPrepared(MediaPlayer())
        Host.settle()
        Host.tap("Full screen")
        assertEquals(2, Host.texts().count { it == "demo.mp4" })
        assertEquals(2, videoViews(activity.window.decorView).size)
    }
}
