package app.timer

import android.content.Context
import dadb.Dadb
import okio.Buffer
import okio.ForwardingSink
import okio.sink
import java.io.File
import java.io.IOException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger

/**
 * The ADB session to the glasses' adbd at [host]:[port] (dadb): shell commands, package queries
 * and file pulls for the ADB tools, the timer tasks and the agent. [busyCount] counts the
 * callers inside a run of calls, so the session is swapped only while it is idle. The key comes
 * from [AdbKeyStore] in [context]'s files (a temp folder when there is no context).
 */
class AdbClient(val host: String, val port: Int, val context: Context?) : AutoCloseable {

    val busyCount = AtomicInteger()
    private var dadb: Dadb? = null

    /** The open dadb connection, made on first use and again after a failure. */
    private fun dadb(): Dadb = synchronized(this) {
        dadb ?: run {
            val dir = context?.filesDir?.absolutePath ?: File(System.getProperty("java.io.tmpdir"), "adbkey").path
            Dadb.create(host, port, AdbKeyStore.loadKeyPair(dir).adb, 10000, 0)
        }.also { dadb = it }
    }

    private inline fun <T> use(block: (Dadb) -> T): T {
        busyCount.incrementAndGet()
        try {
            return block(dadb())
        } catch (e: IOException) {
            close()
            throw e
        } finally {
            busyCount.decrementAndGet()
        }
    }

    /** Runs [command] in the device's shell; its output and error text, or an error after [timeoutMs]. */
    fun shell(command: String, timeoutMs: Long = 15000): String = use { d ->
        val stream = d.openShell(command)
        val task = FutureTask { stream.readAll() }
        Thread(task, "adb-shell").apply { isDaemon = true }.start()
        try {
            task.get(timeoutMs, TimeUnit.MILLISECONDS).allOutput
        } catch (e: TimeoutException) {
            stream.close()
            throw IOException("No answer within ${timeoutMs / 1000} s: $command")
        } catch (e: java.util.concurrent.ExecutionException) {
            throw (e.cause as? IOException) ?: IOException(e.cause)
        } finally {
            runCatching { stream.close() }
        }
    }

    /** Package names on the device, system ones too when [showSystem], sorted. */
    fun listPackages(showSystem: Boolean): List<String> =
        packages(if (showSystem) "pm list packages" else "pm list packages -3")

    /** Package names that are disabled. */
    fun listDisabled(): Set<String> = packages("pm list packages -d").toSet()

    /** Every installed package name, sorted. */
    fun listInstalledPackages(): List<String> = packages("pm list packages")

    private fun packages(command: String): List<String> =
        shell(command, 15000).lines().map { it.trim() }.filter { it.startsWith("package:") }
            .map { it.removePrefix("package:") }.sorted()

    /** Where the device keeps [packageName]'s APK, or "" when it has none. */
    fun queryApkPath(packageName: String): String =
        shell("pm path $packageName", 15000).lines().map { it.trim() }
            .firstOrNull { it.startsWith("package:") }?.removePrefix("package:") ?: ""

    /** The size of the file at [path] in bytes, -1 when it can't be read. */
    fun getFileSize(path: String): Long =
        shell("stat -c %s ${AdbConnection.shellQuote(path)}", 15000).trim().toLongOrNull() ?: -1L

    /** Copies [remotePath] to [localPath], reporting bytes copied; true when all [size] bytes came. */
    fun pull(remotePath: String, localPath: String, size: Long, onProgress: (Long) -> Unit): Boolean = use { d ->
        val file = File(localPath)
        var copied = 0L
        val counting = object : ForwardingSink(file.sink()) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                copied += byteCount
                onProgress(copied)
            }
        }
        counting.use { sink -> d.openSync().use { it.recv(sink, remotePath) } }
        file.length() == size
    }

    override fun close() {
        synchronized(this) {
            runCatching { dadb?.close() }
            dadb = null
        }
    }
}
