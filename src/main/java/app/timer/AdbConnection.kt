package app.timer

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.Cipher
import kotlin.concurrent.withLock
import app.dialog.SyncFrameReader

/**
 * The app's own ADB wire client to the glasses' adbd at [host]:[port] over one socket: CNXN and
 * AUTH (the app signs the token with its [AdbKeyStore] key), then OPEN/OKAY/WRTE/CLSE streams.
 *
 * Callers that run a stream themselves hold [lock], call [ensureOpen], take a local id from
 * [nextLocalId] and trade messages through [sendMessage] and [readMessage]; the file calls
 * ([listFiles], [upload], [download], ...) do the same inside, one stream at a time.
 */
class AdbConnection(val context: Context, val port: Int, val host: String) {

    val lock = ReentrantLock()
    val nextLocalId = AtomicInteger(1)
    var socket: Socket? = null
    var input: InputStream? = null
    var output: OutputStream? = null
    var keyPair: AdbKeyStore.KeyPair? = null

    /** The largest payload the device takes in one message (from its CNXN). */
    var maxData = 4096
    @Volatile private var connected = false
    private var reader: DataInputStream? = null

    /** Opens the socket and shakes hands; [onStatus] hears each step. False when it fails. */
    fun connect(onStatus: (String) -> Any?): Boolean = lock.withLock {
        close()
        try {
            onStatus("Connecting to $host:$port")
            val s = Socket()
            s.tcpNoDelay = true
            s.connect(InetSocketAddress(host, port), 10000)
            s.soTimeout = 15000
            socket = s
            input = s.getInputStream()
            output = s.getOutputStream()
            keyPair = AdbKeyStore.loadKeyPair(context.filesDir.absolutePath)
            onStatus("Authenticating")
            handshake()
            onStatus("Connected")
            true
        } catch (e: Exception) {
            Log.e(TAG, "connect $host:$port failed: ${e.message}", e)
            onStatus("Connection failed: ${e.message}")
            close()
            false
        }
    }

    /**
     * CNXN, then AUTH: the token signed first, the public key if the device asks again; done at
     * the device's CNXN.
     */
    fun handshake() {
        reader = DataInputStream(input!!)
        sendMessage(A_CNXN, VERSION, "host::\u0000".toByteArray(), MAX_DATA)
        var signed = false
        while (true) {
            val m = readMessage()
            when (m.command) {
                A_CNXN -> {
                    maxData = m.arg1
                    connected = true
                    return
                }
                A_AUTH -> {
                    if (m.arg0 != AUTH_TOKEN) throw IOException("Unexpected AUTH type ${m.arg0}")
                    if (!signed) {
                        sendMessage(A_AUTH, AUTH_SIGNATURE, sign(m.payload), 0)
                        signed = true
                    } else {
                        sendMessage(A_AUTH, AUTH_RSAPUBLICKEY, keyPair!!.publicKey + 0, 0)
                    }
                }
                else -> throw IOException("Unexpected message 0x${m.command.toString(16)} before CNXN")
            }
        }
    }

    /** The token signed as a SHA-1 digest (PKCS#1 v1.5), as adbd checks it. */
    private fun sign(token: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keyPair!!.privateKey)
        return cipher.doFinal(SHA1_PREFIX + token)
    }

    fun isConnected(): Boolean = connected && socket?.isClosed == false

    /** Connects again if the link dropped; throws when that fails. */
    fun ensureOpen() {
        if (!isConnected() && !connect { }) throw IOException("No ADB connection to $host:$port")
    }

    /** A message as it comes off the wire. */
    class Message(val command: Int, val arg0: Int, val arg1: Int, val payload: ByteArray)

    /** Frames one message: the 24-byte header (with checksum and magic), then [payload]. */
    fun sendMessage(command: Int, arg0: Int, payload: ByteArray?, arg1: Int) {
        val body = payload ?: ByteArray(0)
        val head = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(command).putInt(arg0).putInt(arg1).putInt(body.size)
            .putInt(body.fold(0) { sum, b -> sum + (b.toInt() and 0xFF) }).putInt(command.inv())
        val out = output ?: throw IOException("Not connected")
        synchronized(out) {
            out.write(head.array())
            out.write(body)
            out.flush()
        }
    }

    fun readMessage(): Message {
        val r = reader ?: throw IOException("Not connected")
        val head = ByteArray(24)
        r.readFully(head)
        val b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN)
        val command = b.int
        val arg0 = b.int
        val arg1 = b.int
        val payload = ByteArray(b.int)
        r.readFully(payload)
        return Message(command, arg0, arg1, payload)
    }

    fun close() {
        connected = false
        runCatching { socket?.close() }
        socket = null
        reader = null
        output = null
    }

    // The screen mirror's stream: one reader thread owns the socket and runs the queued
    // input commands ([pending]) between its reads.
    /** The mirror's reader keeps going while this holds. */
    @Volatile var running = false
    /** Commands (taps, keys) for the reader thread to send. */
    val pending = ConcurrentLinkedQueue<Runnable>()
    /** The local id and the device's id of the mirror's stream, and its bytes not yet parsed. */
    var streamId = 0
    var remoteId = 0
    var buffer = ByteArrayOutputStream()
    /** The newest screencap frame, recycled when the next one is decoded. */
    var lastFrame: Bitmap? = null

    /** Opens the glasses' screen as a raw H.264 stream (screenrecord) on a new [streamId]. */
    fun openStream() {
        streamId = nextLocalId.getAndIncrement()
        buffer = ByteArrayOutputStream()
        sendMessage(A_OPEN, streamId, "exec:screenrecord --output-format=h264 -\u0000".toByteArray(), 0)
    }

    /** One stream to a device service: opened at its OKAY, written one OKAY'd message at a time. */
    private inner class Stream(service: String) {
        val localId = nextLocalId.getAndIncrement()
        var remoteId = 0
        var okay = false
        var closed = false
        val buffer = ByteArrayOutputStream()

        init {
            sendMessage(A_OPEN, localId, (service + "\u0000").toByteArray(Charsets.UTF_8), 0)
            while (!okay && !closed) pump()
            if (closed) throw IOException("Device refused $service")
        }

        /** Reads one message; data and acks of other streams are answered and dropped. */
        fun pump() {
            val m = readMessage()
            if (m.arg1 != localId) {
                if (m.command == A_WRTE) sendMessage(A_OKAY, m.arg1, null, m.arg0)
                return
            }
            when (m.command) {
                A_OKAY -> { remoteId = m.arg0; okay = true }
                A_WRTE -> { buffer.write(m.payload); sendMessage(A_OKAY, localId, null, m.arg0) }
                A_CLSE -> closed = true
            }
        }

        fun write(bytes: ByteArray) {
            var off = 0
            while (off < bytes.size) {
                val n = minOf(maxData, bytes.size - off)
                okay = false
                sendMessage(A_WRTE, localId, bytes.copyOfRange(off, off + n), remoteId)
                while (!okay && !closed) pump()
                if (closed) throw IOException("Stream closed by the device")
                off += n
            }
        }

        /** What has come in so far, waiting for at least one message when nothing has. */
        fun take(): ByteArray {
            if (buffer.size() == 0 && !closed) pump()
            return buffer.toByteArray().also { buffer.reset() }
        }

        fun readExactly(n: Int): ByteArray {
            while (buffer.size() < n && !closed) pump()
            val all = buffer.toByteArray()
            if (all.size < n) throw IOException("Stream ended early")
            buffer.reset()
            buffer.write(all, n, all.size - n)
            return all.copyOf(n)
        }

        fun readAll(): ByteArray {
            val sock = socket
            val timeout = sock?.soTimeout ?: 0
            sock?.soTimeout = LONG_READ_TIMEOUT_MS
            try {
                while (!closed) pump()
            } finally {
                runCatching { sock?.soTimeout = timeout }
            }
            return buffer.toByteArray()
        }

        /** Closes this side and waits for the device's CLSE, so no stale message is left. */
        fun close() {
            if (!closed) {
                sendMessage(A_CLSE, localId, null, remoteId)
                while (!closed) pump()
            }
        }
    }

    /** Runs [command] in the device's shell and returns what it printed. */
    fun shell(command: String): String = lock.withLock {
        ensureOpen()
        String(Stream("shell:$command").readAll(), Charsets.UTF_8)
    }

    private fun syncRequest(id: String, body: ByteArray): ByteArray =
        ByteBuffer.allocate(8 + body.size).order(ByteOrder.LITTLE_ENDIAN)
            .put(id.toByteArray(Charsets.US_ASCII)).putInt(body.size).put(body).array()

    private fun int32(bytes: ByteArray, at: Int): Int =
        ByteBuffer.wrap(bytes, at, 4).order(ByteOrder.LITTLE_ENDIAN).int

    /** The entries of directory [path] (sync LIST), without "." and "..". */
    fun listFiles(path: String): List<FileItem> = lock.withLock {
        ensureOpen()
        val s = Stream("sync:")
        s.write(syncRequest("LIST", path.toByteArray(Charsets.UTF_8)))
        val items = ArrayList<FileItem>()
        while (true) {
            val head = s.readExactly(20)
            val id = String(head, 0, 4, Charsets.US_ASCII)
            if (id == "DONE") break
            if (id != "DENT") throw IOException("Unexpected sync reply $id")
            val mode = int32(head, 4)
            val size = int32(head, 8).toLong() and 0xFFFFFFFFL
            val time = int32(head, 12).toLong() and 0xFFFFFFFFL
            val name = String(s.readExactly(int32(head, 16)), Charsets.UTF_8)
            if (name == "." || name == "..") continue
            items.add(FileItem(name, path.trimEnd('/') + "/" + name, size, time * 1000, mode and S_IFMT == S_IFDIR))
        }
        s.write(syncRequest("QUIT", ByteArray(0)))
        s.close()
        items
    }

    /** Total, used and free bytes of the volume that holds [path] (`df -k`). */
    fun getStorageInfo(path: String): SortMode {
        val line = shell("df -k ${shellQuote(path)}").trim().lines().last()
        val f = line.trim().split(Regex("\\s+"))
        return SortMode(f[1].toLong() * 1024, f[2].toLong() * 1024, f[3].toLong() * 1024)
    }

    /** Sends local file [localPath] to [remotePath] (sync SEND) with [mode] (0: rw-r--r--). */
    fun upload(mode: Int, localPath: String, remotePath: String): Boolean = try {
        lock.withLock {
            ensureOpen()
            val file = File(localPath)
            val s = Stream("sync:")
            s.write(syncRequest("SEND", "$remotePath,${if (mode == 0) 420 else mode}".toByteArray(Charsets.UTF_8)))
            try {
                file.inputStream().use { input ->
                    val chunk = ByteArray(SYNC_DATA_MAX)
                    while (true) {
                        val n = input.read(chunk)
                        if (n < 0) break
                        s.write(syncRequest("DATA", chunk.copyOf(n)))
                    }
                }
            } catch (e: Exception) {
                runCatching { s.close() }
                throw e
            }
            val done = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .put("DONE".toByteArray(Charsets.US_ASCII)).putInt((file.lastModified() / 1000).toInt()).array()
            s.write(done)
            val reply = s.readExactly(8)
            val ok = String(reply, 0, 4, Charsets.US_ASCII) == "OKAY"
            if (!ok) Log.w(TAG, "upload $remotePath: ${String(s.readExactly(int32(reply, 4)), Charsets.UTF_8)}")
            s.write(syncRequest("QUIT", ByteArray(0)))
            s.close()
            ok
        }
    } catch (e: Exception) {
        Log.e(TAG, "upload $localPath -> $remotePath failed: ${e.message}", e)
        false
    }

    /** Receives [remotePath] into [localPath] (sync RECV); true when all [size] bytes came. */
    fun download(size: Long, remotePath: String, localPath: String): Boolean = try {
        lock.withLock {
            ensureOpen()
            val s = Stream("sync:")
            s.write(syncRequest("RECV", remotePath.toByteArray(Charsets.UTF_8)))
            val frames = SyncFrameReader()
            var result: Boolean? = null
            File(localPath).outputStream().use { out ->
                while (result == null) {
                    val chunk = s.take()
                    if (chunk.isEmpty() && s.closed) throw IOException("Stream ended early")
                    for (frame in frames.parseFrames(chunk)) {
                        when (frame) {
                            is SyncFrame.Data -> out.write(frame.bytes)
                            is SyncFrame.Done -> result = true
                            is SyncFrame.Fail -> { Log.w(TAG, "download $remotePath: ${frame.message}"); result = false }
                        }
                    }
                }
            }
            s.write(syncRequest("QUIT", ByteArray(0)))
            s.close()
            result == true && File(localPath).length() == size
        }
    } catch (e: Exception) {
        Log.e(TAG, "download $remotePath failed: ${e.message}", e)
        false
    }

    private fun exitsZero(command: String): Boolean =
        runCatching { shell("$command 2>/dev/null; echo $?").trim().lines().last().trim() == "0" }.getOrDefault(false)

    /** Copies [source] (a file or a folder) to [target] on the device. */
    fun copy(source: String, target: String): Boolean = exitsZero("cp -r ${shellQuote(source)} ${shellQuote(target)}")

    /** Deletes [path] and all under it, unless [isProtected]. */
    fun delete(path: String): Boolean = !isProtected(path) && exitsZero("rm -rf ${shellQuote(path)}")

    /** Paths that are not strictly inside /sdcard/ (the storage root itself, the system) stay. */
    fun isProtected(path: String): Boolean {
        val p = path.replace(Regex("/+"), "/").trimEnd('/')
        return !p.startsWith("/sdcard/")
    }

    companion object {
        private const val TAG = "AdbConnection"
        const val A_CNXN = 0x4E584E43
        const val A_AUTH = 0x48545541
        const val A_OPEN = 0x4E45504F
        const val A_OKAY = 0x59414B4F
        const val A_CLSE = 0x45534C43
        const val A_WRTE = 0x45545257
        private const val VERSION = 0x01000000
        private const val MAX_DATA = 256 * 1024
        private const val AUTH_TOKEN = 1
        private const val AUTH_SIGNATURE = 2
        private const val AUTH_RSAPUBLICKEY = 3
        private const val SYNC_DATA_MAX = 64 * 1024
        /** How long a shell command that prints only when it ends (cp -r, pm install) may run. */
        private const val LONG_READ_TIMEOUT_MS = 10 * 60 * 1000
        private const val S_IFMT = 0xF000
        private const val S_IFDIR = 0x4000
        private val SHA1_PREFIX = byteArrayOf(
            0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14,
        )

        /** [s] as one single-quoted shell word. */
        @JvmStatic
        fun shellQuote(s: String): String = "'" + s.replace("'", "'\\''") + "'"
    }
}
