package app.mirror

import android.media.Image
import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.mirror.PhoneMirrorService
import host.Host
import host.MirrorStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

/** The phone's screen cast to the glasses' receiver: consent, connection, frames, stop. */
@RunWith(RobolectricTestRunner::class)
class PhoneMirrorTest {
    /** A captured 480x640 RGBA frame of one grey, as the projection's image reader hands it on. */
    private class Frame : Image() {
        private val plane = object : Plane() {
            override fun getRowStride() = 480 * 4
            override fun getPixelStride() = 4
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(ByteArray(480 * 640 * 4) { if (it % 4 == 3) -1 else 0x60 })
        }
        override fun getFormat() = 1
        override fun getWidth() = 480
        override fun getHeight() = 640
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = arrayOf(plane)
        override fun close() {}
    }

    private fun waitFor(what: String, done: () -> Boolean) = check(Host.waitFor(15_000, done)) { "no $what" }

    @Test
    fun phoneScreenGoesToTheGlassesReceiver() {
        val main = Host.launchShell() as MainActivity
        Host.tap("Tools")
        // The receiver's address and port as the user types them into the card.
        Host.tap("Receiver address")
        Host.type("127.0.0.1")
        Host.tap("Receiver port")
        Host.type(MirrorStandIn.receiver.port.toString())
        Host.tap("Mirror phone screen")
        waitFor("connection") { main.phoneMirrorState.connectionStatus.startsWith("Connected to 127.0.0.1:${MirrorStandIn.receiver.port}") }
        // The screen turns while the cast runs: the new one's card follows the cast.
        Host.recreate()
        val turned = Host.activity as MainActivity
        PhoneMirrorService.instance!!.processImage(Frame())
        waitFor("frame at the receiver") { MirrorStandIn.receiver.frames == 1 }
        assertEquals(480 to 640, MirrorStandIn.receiver.lastSize)
        waitFor("streaming on the card") { turned.phoneMirrorState.isStreaming }
        Host.tap("Tools")
        // The same button, now a stop button, ends the cast.
        Host.tap("Stop mirroring")
        assertFalse(turned.phoneMirrorState.isMirroring)
    }

    @Test
    fun receiverOffWifiIsReachedThroughTheTunnel() {
        val main = Host.launchShell() as MainActivity
        main.getSharedPreferences("mirror", 0).edit().putString("phone_mirror_ip", "127.0.0.1").putString("phone_mirror_port", java.net.ServerSocket(0).use { it.localPort }.toString()).commit()
        Host.tap("Tools")
        Host.tap("Mirror phone screen")
        waitFor("connection") { main.phoneMirrorState.connectionStatus.startsWith("Connected") }
        val service = PhoneMirrorService.instance!!
        assertTrue(service.usingTunnel)
        assertEquals(Triple(240, 320, 10), Triple(service.streamWidth, service.streamHeight, service.targetFps))
        Host.tap("Stop mirroring")
    }
}
