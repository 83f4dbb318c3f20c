package adbd

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the glasses' adbd (the device end of ADB over TCP), on 127.0.0.1.
 *
 * CNXN, then AUTH that takes any signature or key; streams for `shell:` (and `shell,v2`, `exec:`)
 * run through `sh` and `sync:` does STAT, LIST, RECV and SEND. The device is a temp root
 * ([Device]): `/sdcard` and `/data` in commands and sync paths point into it, and small stand-in
 * commands (`pm`, `am`, `monkey`, `input`, `getprop`, `settings`, `dumpsys`, `cmd`, `screencap`,
 * `screenrecord`, `pidof`, `pkill`, in `stubs/adbd/bin`) come first on the shell's PATH, answering
 * from its seeded packages, properties, settings and screen. Every command and change goes to
 * `adbd.log` in the root.
 *
 * Run alone: `adbd.AdbdKt [--port N] [--port-file FILE] [--root DIR]` (port 0 or none: a free
 * one, printed and written to the file).
 */
class Adbd(val device: Device, port: Int = 0) {
    private val server = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
    val port: Int get() = server.localPort

    fun start(): Adbd {
        Thread({
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: IOException) { break }
                Thread({ Connection(s).run() }, "adbd-conn").apply { isDaemon = true }.start()
            }
        }, "adbd").apply { isDaemon = true }.start()
        device.log("adbd listening on 127.0.0.1:$port")
        return this
    }

    fun stop() = server.close()

    class Message(val command: Int, val arg0: Int, val arg1: Int, val payload: ByteArray)

    /** One client: the handshake, then its streams by local id. */
    inner class Connection(val socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val output: OutputStream = socket.getOutputStream()
        val streams = ConcurrentHashMap<Int, Stream>()
        val ids = AtomicInteger(1)
        var maxData = 4096

        fun send(command: Int, arg0: Int, arg1: Int, payload: ByteArray = ByteArray(0)) {
            val head = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(command).putInt(arg0).putInt(arg1).putInt(payload.size)
                .putInt(payload.fold(0) { sum, b -> sum + (b.toInt() and 0xFF) }).putInt(command.inv())
            synchronized(output) {
                output.write(head.array())
                output.write(payload)
                output.flush()
            }
        }

        fun read(): Message {
            val head = ByteArray(24)
            input.readFully(head)
            val b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN)
            val command = b.int; val arg0 = b.int; val arg1 = b.int; val length = b.int
            b.int
            if (b.int != command.inv()) throw IOException("bad magic")
            val payload = ByteArray(length)
            input.readFully(payload)
            return Message(command, arg0, arg1, payload)
        }

        fun run() {
            try {
                while (true) {
                    val m = read()
                    when (m.command) {
                        A_CNXN -> {
                            maxData = minOf(m.arg1, MAX_DATA)
                            send(A_AUTH, 1, 0, ByteArray(20).also { SecureRandom().nextBytes(it) })
                        }
                        A_AUTH -> {
                            device.log(if (m.arg0 == 3) "AUTH public key accepted" else "AUTH signature accepted")
                            send(A_CNXN, VERSION, MAX_DATA, device.banner().toByteArray())
                        }
                        A_OPEN -> open(m.arg0, String(m.payload, Charsets.UTF_8).trimEnd('\u0000'))
                        A_OKAY -> streams[m.arg1]?.okay?.release()
                        A_WRTE -> {
                            val stream = streams[m.arg1]
                            if (stream != null) {
                                send(A_OKAY, m.arg1, m.arg0)
                                stream.received(m.payload)
                            }
                        }
                        A_CLSE -> streams.remove(m.arg1)?.let {
                            it.closedByClient()
                            send(A_CLSE, 0, m.arg0)
                        }
                    }
                }
            } catch (e: IOException) {
                streams.values.forEach { it.closedByClient() }
                runCatching { socket.close() }
            }
        }

        fun open(remote: Int, service: String) {
            val local = ids.getAndIncrement()
            val stream = Stream(local, remote)
            val job: ((Stream) -> Unit)? = when {
                service.startsWith("shell,v2") -> { s -> device.shell(service.substringAfter(':'), s, v2 = true) }
                service.startsWith("shell:") -> { s -> device.shell(service.removePrefix("shell:"), s, v2 = false) }
                service.startsWith("exec:") -> { s -> device.shell(service.removePrefix("exec:"), s, v2 = false) }
                service == "sync:" -> { s -> Sync(device, s).run() }
                else -> null
            }
            if (job == null) {
                device.log("refused service $service")
                send(A_CLSE, 0, remote)
                return
            }
            streams[local] = stream
            send(A_OKAY, local, remote)
            Thread({
                try { job(stream) } catch (e: IOException) { device.log("stream $service: ${e.message}") }
                stream.close()
            }, "adbd-stream").apply { isDaemon = true }.start()
        }

        /** A device-side stream: what the client writes queues in [incoming]; writes wait for OKAY. */
        inner class Stream(val local: Int, val remote: Int) {
            val okay = Semaphore(0)
            private val incoming = java.util.concurrent.LinkedBlockingQueue<ByteArray>()
            @Volatile var open = true
            private var pending = ByteArray(0)

            fun received(bytes: ByteArray) = incoming.put(bytes)

            fun closedByClient() {
                open = false
                incoming.put(ByteArray(0))
                okay.release()
            }

            fun write(bytes: ByteArray) {
                var off = 0
                while (off < bytes.size && open) {
                    val n = minOf(maxData, bytes.size - off)
                    send(A_WRTE, local, remote, bytes.copyOfRange(off, off + n))
                    okay.acquire()
                    off += n
                }
            }

            /** Up to [n] bytes, or an empty array once the client has closed. */
            fun read(n: Int): ByteArray {
                if (pending.isEmpty()) {
                    if (!open && incoming.isEmpty()) return ByteArray(0)
                    pending = incoming.take()
                    if (pending.isEmpty()) return ByteArray(0)
                }
                val out = pending.copyOf(minOf(n, pending.size))
                pending = pending.copyOfRange(out.size, pending.size)
                return out
            }

            fun readFully(n: Int): ByteArray {
                val out = ByteArrayOutputStream()
                while (out.size() < n) {
                    val chunk = read(n - out.size())
                    if (chunk.isEmpty()) throw IOException("stream closed")
                    out.write(chunk)
                }
                return out.toByteArray()
            }

            fun inputStream(): InputStream = object : InputStream() {
                override fun read(): Int = read(ByteArray(1), 0, 1).let { if (it < 0) -1 else 0 }
                override fun read(b: ByteArray, o: Int, l: Int): Int {
                    val chunk = this@Stream.read(l)
                    if (chunk.isEmpty()) return -1
                    System.arraycopy(chunk, 0, b, o, chunk.size)
                    return chunk.size
                }
            }

            fun close() {
                if (streams.remove(local) != null && open) {
                    open = false
                    send(A_CLSE, local, remote)
                }
            }
        }
    }

    companion object {
        const val A_CNXN = 0x4E584E43
        const val A_AUTH = 0x48545541
        const val A_OPEN = 0x4E45504F
        const val A_OKAY = 0x59414B4F
        const val A_CLSE = 0x45534C43
        const val A_WRTE = 0x45545257
        private const val VERSION = 0x01000000
        private const val MAX_DATA = 256 * 1024
    }
}

/** The sync service on one stream: requests are "ID" + length + body, little-endian. */
private class Sync(val device: Device, val stream: Adbd.Connection.Stream) {
    fun reply(id: String, vararg ints: Int, body: ByteArray = ByteArray(0)): ByteArray {
        val b = ByteBuffer.allocate(4 + 4 * ints.size + body.size).order(ByteOrder.LITTLE_ENDIAN)
        b.put(id.toByteArray(Charsets.US_ASCII))
        ints.forEach { b.putInt(it) }
        b.put(body)
        return b.array()
    }

    fun fail(message: String) = stream.write(reply("FAIL", message.toByteArray().size, body = message.toByteArray()))

    fun int(bytes: ByteArray) = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).int

    fun mode(f: File): Int = (if (f.isDirectory) 0x4000 or 0x1ED else 0x8000 or 0x1A4)

    fun run() {
        while (true) {
            val first = stream.read(8)
            if (first.isEmpty()) return
            val head = if (first.size < 8) first + stream.readFully(8 - first.size) else first
            val id = String(head, 0, 4, Charsets.US_ASCII)
            val body = stream.readFully(int(head.copyOfRange(4, 8)))
            val path = String(body, Charsets.UTF_8)
            when (id) {
                "STAT" -> {
                    val f = device.file(path)
                    stream.write(if (f.exists()) reply("STAT", mode(f), f.length().toInt(), (f.lastModified() / 1000).toInt()) else reply("STAT", 0, 0, 0))
                }
                "LIST" -> {
                    val dir = device.file(path)
                    val entries = listOf(".", "..").map { it to dir } + (dir.listFiles()?.sortedBy { it.name }?.map { it.name to it } ?: emptyList())
                    for ((name, f) in entries) {
                        val n = name.toByteArray(Charsets.UTF_8)
                        stream.write(reply("DENT", mode(f), if (f.isDirectory) 4096 else f.length().toInt(), (f.lastModified() / 1000).toInt(), n.size, body = n))
                    }
                    stream.write(reply("DONE", 0, 0, 0, 0))
                }
                "RECV" -> {
                    val f = device.file(path)
                    if (!f.isFile) { fail("open failed: No such file or directory"); continue }
                    f.inputStream().use { input ->
                        val buf = ByteArray(64 * 1024)
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            stream.write(reply("DATA", n, body = buf.copyOf(n)))
                        }
                    }
                    stream.write(reply("DONE", 0))
                    device.log("sync pull $path")
                }
                "SEND" -> {
                    val target = device.file(path.substringBeforeLast(','))
                    target.parentFile?.mkdirs()
                    val out = ByteArrayOutputStream()
                    var mtime = 0
                    while (true) {
                        val h = stream.readFully(8)
                        val tag = String(h, 0, 4, Charsets.US_ASCII)
                        val n = int(h.copyOfRange(4, 8))
                        if (tag == "DONE") { mtime = n; break }
                        if (tag != "DATA") throw IOException("unexpected $tag in SEND")
                        out.write(stream.readFully(n))
                    }
                    try {
                        target.writeBytes(out.toByteArray())
                        if (mtime > 0) target.setLastModified(mtime * 1000L)
                        stream.write(reply("OKAY", 0))
                        device.log("sync push ${path.substringBeforeLast(',')} (${out.size()} bytes)")
                    } catch (e: IOException) {
                        fail("write failed: ${e.message}")
                    }
                }
                "QUIT" -> return
                else -> { fail("unknown sync request $id"); return }
            }
        }
    }
}

fun main(args: Array<String>) {
    fun arg(name: String) = args.indexOf(name).takeIf { it >= 0 }?.let { args[it + 1] }
    val root = arg("--root")?.let { File(it) } ?: Files.createTempDirectory("adbd").toFile()
    val adbd = Adbd(Device(root), arg("--port")?.toInt() ?: 0).start()
    arg("--port-file")?.let { File(it).writeText(adbd.port.toString()) }
    println("adbd on 127.0.0.1:${adbd.port}, device root $root")
    Thread.currentThread().join()
}
