package mirrorreceiver

import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import javax.imageio.ImageIO

/**
 * Stand-in for the glasses' cast receiver (the link app's side of the phone mirror), on 127.0.0.1
 * and a free port: takes PhoneMirrorService's frames (the JPEG's length, 4 bytes, width and
 * height, 2 bytes each, big-endian, then the JPEG) from each connection, checks each JPEG against
 * the size it came with and keeps the last one.
 */
class MirrorReceiver {
    private val server = ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))
    val port: Int get() = server.localPort

    @Volatile var frames = 0
        private set
    @Volatile var lastJpeg: ByteArray? = null
        private set
    @Volatile var lastSize = 0 to 0
        private set

    fun start(): MirrorReceiver {
        Thread({
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: IOException) { break }
                Thread({ s.use { receive(DataInputStream(it.getInputStream().buffered())) } }, "mirror-receiver-conn").apply { isDaemon = true }.start()
            }
        }, "mirror-receiver").apply { isDaemon = true }.start()
        println("[mirror-receiver] listening on 127.0.0.1:$port")
        return this
    }

    private fun receive(input: DataInputStream) {
        try {
            while (true) {
                val length = input.readInt()
                val width = input.readUnsignedShort()
                val height = input.readUnsignedShort()
                val jpeg = ByteArray(length).also { input.readFully(it) }
                val image = runCatching { ImageIO.read(jpeg.inputStream()) }.getOrNull()
                if (image == null || image.width != width || image.height != height) {
                    println("[mirror-receiver] bad frame: $length bytes, said ${width}x$height")
                    continue
                }
                lastJpeg = jpeg
                lastSize = width to height
                frames++
                if (frames == 1 || frames % 30 == 0) println("[mirror-receiver] frame $frames ${width}x$height")
            }
        } catch (e: EOFException) {
        } catch (e: IOException) {
        }
    }

    fun stop() = server.close()
}
