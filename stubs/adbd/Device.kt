package adbd

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/**
 * The stand-in glasses' state under [root]: `sdcard/` (also `/storage/emulated/0`), `data/`
 * (installed APKs, the package list, properties, settings, battery, notifications) and
 * `adbd.log`. A new root is seeded with a few system and user packages and some files.
 */
class Device(val root: File) {
    val logFile = File(root, "adbd.log")
    private val bin: File = locateBin()

    init {
        if (!File(root, "data/system/packages").exists()) seed()
    }

    @Synchronized
    fun log(line: String) {
        logFile.appendText(line + "\n")
        println("[adbd] $line")
    }

    fun banner(): String {
        val props = File(root, "data/props").readLines().associate { it.substringBefore('=') to it.substringAfter('=') }
        return "device::ro.product.name=${props["ro.product.name"]};ro.product.model=${props["ro.product.model"]};" +
            "ro.product.device=${props["ro.product.device"]};features=shell_v2"
    }

    /** The host file behind device path [path]. */
    fun file(path: String): File {
        val p = path.replace(Regex("/+"), "/")
        return when {
            p == "/sdcard" || p.startsWith("/sdcard/") -> File(root, "sdcard" + p.removePrefix("/sdcard"))
            p.startsWith("/storage/emulated/0") -> File(root, "sdcard" + p.removePrefix("/storage/emulated/0"))
            else -> File(root, p.removePrefix("/"))
        }
    }

    private val devicePath = Regex("(^|[\\s'\"=:(;|&<>])(/sdcard|/storage/emulated/0|/data)(?=[/\\s'\";|&)<>]|$)")

    /** [command] with its device paths pointing into the root. */
    fun mapCommand(command: String): String = devicePath.replace(command) { m ->
        val target = if (m.groupValues[2] == "/data") File(root, "data") else File(root, "sdcard")
        m.groupValues[1] + target.path
    }

    /** Output with host paths of the root shown as device paths again. */
    private fun unmap(bytes: ByteArray): ByteArray {
        val from = root.path.toByteArray()
        val out = ByteArrayOutputStream()
        var i = 0
        while (i < bytes.size) {
            if (i + from.size <= bytes.size && (from.indices).all { bytes[i + it] == from[it] }) {
                i += from.size
            } else {
                out.write(bytes[i].toInt())
                i++
            }
        }
        return out.toByteArray()
    }

    /**
     * Runs [command] in `sh` with the stand-in commands first on PATH; v1 sends stdout and stderr
     * as they come together, v2 sends them as packets and ends with the exit code.
     */
    fun shell(command: String, stream: Adbd.Connection.Stream, v2: Boolean) {
        log("shell: $command")
        val pb = ProcessBuilder(if (command.isBlank()) listOf("sh") else listOf("sh", "-c", mapCommand(command)))
            .directory(root)
        pb.environment()["PATH"] = bin.path + File.pathSeparator + (System.getenv("PATH") ?: "/usr/bin:/bin")
        pb.environment()["ADBD_ROOT"] = root.path
        if (!v2) pb.redirectErrorStream(true)
        val process = pb.start()
        Thread({
            try {
                process.outputStream.use { stdin ->
                    val input = stream.inputStream()
                    if (!v2) {
                        if (command.isBlank()) input.copyTo(stdin)
                    } else {
                        while (true) {
                            val head = ByteArray(5)
                            if (input.readNBytes(head, 0, 5) < 5) break
                            val n = (head[1].toInt() and 0xFF) or ((head[2].toInt() and 0xFF) shl 8) or
                                ((head[3].toInt() and 0xFF) shl 16) or ((head[4].toInt() and 0xFF) shl 24)
                            val data = input.readNBytes(n)
                            if (head[0].toInt() == 0) { stdin.write(data); stdin.flush() } else if (head[0].toInt() == 3) break
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }, "adbd-stdin").apply { isDaemon = true }.start()
        val err = if (v2) readAllAsync(process.errorStream) else null
        if (!v2) {
            // As it comes, so an endless command (a screencap loop, a stream) keeps sending; it
            // ends when the client closes the stream.
            Thread({
                while (process.isAlive && stream.open) Thread.sleep(100)
                if (!stream.open) {
                    process.descendants().forEach { it.destroy() }
                    process.destroy()
                }
            }, "adbd-stream-end").apply { isDaemon = true }.start()
            val chunk = ByteArray(64 * 1024)
            while (true) {
                val n = process.inputStream.read(chunk)
                if (n < 0) break
                stream.write(unmap(chunk.copyOf(n)))
            }
            process.waitFor()
        } else {
            val out = unmap(process.inputStream.readBytes())
            val code = process.waitFor()
            stream.write(packet(1, out))
            stream.write(packet(2, unmap(err!!.get())))
            stream.write(packet(3, byteArrayOf(code.toByte())))
        }
    }

    private fun readAllAsync(input: InputStream): java.util.concurrent.FutureTask<ByteArray> =
        java.util.concurrent.FutureTask { input.readBytes() }.also { Thread(it).apply { isDaemon = true }.start() }

    private fun packet(id: Int, data: ByteArray): ByteArray {
        val n = data.size
        return byteArrayOf(id.toByte(), n.toByte(), (n shr 8).toByte(), (n shr 16).toByte(), (n shr 24).toByte()) + data
    }

    private fun seed() {
        val data = File(root, "data").apply { mkdirs() }
        File(data, "system").mkdirs()
        val packages = listOf(
            "com.android.settings system enabled",
            "com.android.systemui system enabled",
            "com.android.launcher3 system enabled",
            "com.android.inputmethod.latin system enabled",
            "com.example.notes user enabled",
            "com.example.weather user enabled",
        )
        File(data, "system/packages").writeText(packages.joinToString("\n", postfix = "\n"))
        for (line in packages) {
            val pkg = line.substringBefore(' ')
            File(data, "app/$pkg").mkdirs()
            File(data, "app/$pkg/base.apk").writeBytes(zip("AndroidManifest.xml" to "package=$pkg".toByteArray()))
        }
        File(data, "props").writeText(
            """
            ro.product.manufacturer=Stand-in
            ro.product.model=ADB Stand-in Glasses
            ro.product.name=standin
            ro.product.device=standin
            ro.build.version.release=12
            ro.build.version.sdk=32
            ro.product.cpu.abi=arm64-v8a
            ro.build.display.id=standin-12.0.1
            ro.serialno=STANDIN0001
            """.trimIndent() + "\n"
        )
        File(data, "settings").mkdirs()
        File(data, "settings/secure").writeText("android_id=5f3a9c0d2b7e4a61\n")
        File(data, "settings/system").writeText("screen_brightness=128\n")
        File(data, "settings/global").writeText("adb_enabled=1\n")
        File(data, "battery").writeText(
            """
            Current Battery Service state:
              AC powered: false
              USB powered: true
              Wireless powered: false
              status: 2
              health: 2
              present: true
              level: 76
              scale: 100
              voltage: 3987
              temperature: 301
              technology: Li-ion
            """.trimIndent() + "\n"
        )
        val sdcard = File(root, "sdcard")
        listOf("Download", "DCIM", "Pictures", "Documents", "Android").forEach { File(sdcard, it).mkdirs() }
        File(sdcard, "Documents/notes.txt").writeText("Shopping list\n- milk\n- bread\n")
        val image = BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 32) for (y in 0 until 32) image.setRGB(x, y, 0x3366CC)
        ImageIO.write(image, "png", File(sdcard, "Pictures/square.png"))
        seedScreen(data)
        log("seeded device at $root")
    }

    /**
     * The glasses' screen (screen mirror): `data/screen.png`, 480x640, a dark home screen
     * with a clock bar and an app tile (screencap, screenrecord's frames), and `data/screen.h264`,
     * the H.264 stream screenrecord sends for it: parameter sets and one picture's NAL units.
     */
    private fun seedScreen(data: File) {
        val screen = BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB)
        val g = screen.createGraphics()
        g.color = java.awt.Color(0x10, 0x18, 0x28)
        g.fillRect(0, 0, 480, 640)
        g.color = java.awt.Color(0x3D, 0x7E, 0xEA)
        g.fillRect(0, 0, 480, 48)
        g.fillRoundRect(176, 256, 128, 128, 24, 24)
        g.dispose()
        val png = File(data, "screen.png")
        ImageIO.write(screen, "png", png)
        val nal = { type: Int, body: ByteArray -> byteArrayOf(0, 0, 0, 1, type.toByte()) + body }
        File(data, "screen.h264").writeBytes(
            nal(0x67, byteArrayOf(0x42, 0, 0x1E, 0x95.toByte(), 0xA0.toByte(), 0x3C, 0x05, 0x0C)) + nal(0x68, byteArrayOf(0xCE.toByte(), 0x3C, 0x80.toByte())) +
                nal(0x65, png.readBytes().copyOf(1024)),
        )
    }

    private fun zip(vararg entries: Pair<String, ByteArray>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { z -> entries.forEach { (name, bytes) -> z.putNextEntry(ZipEntry(name)); z.write(bytes); z.closeEntry() } }
        return out.toByteArray()
    }

    companion object {
        /** `stubs/adbd/bin` of the checkout this runs from (or the `adbd.bin` property). */
        fun locateBin(): File {
            System.getProperty("adbd.bin")?.let { return File(it) }
            var dir: File? = Device::class.java.protectionDomain.codeSource?.location?.let { File(it.toURI()) } ?: File("").absoluteFile
            while (dir != null) {
                val candidate = File(dir, "stubs/adbd/bin")
                if (candidate.isDirectory) return candidate
                dir = dir.parentFile
            }
            return File("stubs/adbd/bin").absoluteFile
        }
    }
}
