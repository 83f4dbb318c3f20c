package app.ffmpeg

import android.content.Context
import app.network.PreviewOutputTail
import app.preview.PreviewStartResult
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Web previews: servers started in the Linux environment on a free loopback port (given to the
 * command as PREVIEW_PORT), which the preview screen loads from 127.0.0.1.
 */
object WebPageStore {
    /** Running previews by id. */
    val previewProcesses = ConcurrentHashMap<String, ProcessRecord>()

    private val _previews = MutableStateFlow<List<PreviewInfo>>(emptyList())

    /** The running previews, oldest first. */
    val previews: StateFlow<List<PreviewInfo>> = _previews

    private val counter = AtomicLong()

    /** Publishes [previewProcesses] to [previews]. */
    fun notifyChanged() {
        _previews.value = previewProcesses.values.map { it.owner }.sortedBy { it.startedAtMs }
    }

    /**
     * Starts [command] as a preview server and waits (at most [waitSeconds]) until its page
     * answers on the port. [note] is handed back with the result.
     */
    fun loadWebPage(context: Context, command: String, note: String, waitSeconds: Long = 30): PreviewStartResult {
        if (!ShellRunner.isRootfsInstalled(context)) return Failed("rootfs 未安装（先到「设置 → 本机执行环境」安装）")
        ShellRunner.prepareEnvironment(context)
        val port = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        val id = "preview-" + counter.incrementAndGet()
        val script = File(ShellRunner.getBaseDir(context), "tmp/$id.sh")
        script.writeText("export PREVIEW_PORT=$port\n" + command.replace("\r\n", "\n"))
        val process = try {
            ShellRunner.startGuest(context, "/tmp/$id.sh")
        } catch (e: Exception) {
            script.delete()
            return Failed("启动失败：" + e.javaClass.simpleName + ": " + e.message)
        }
        val log = PreviewOutputTail()
        val collect: (String) -> Unit = { line -> synchronized(log.queue) { log.queue.add(line); while (log.queue.size > 60) log.queue.removeFirst() } }
        for (mode in 0..1) Thread(ProcessStreamPump(process, StringBuilder(), collect, AtomicLong(), mode)).apply { isDaemon = true; start() }
        val info = PreviewInfo(id, port, command, System.currentTimeMillis())
        previewProcesses[id] = ProcessRecord(info, process, script, log)
        notifyChanged()
        Thread {
            runCatching { process.waitFor() }
            if (previewProcesses.remove(id) != null) {
                script.delete()
                notifyChanged()
            }
        }.apply { isDaemon = true; start() }
        val deadline = System.currentTimeMillis() + waitSeconds * 1000
        while (System.currentTimeMillis() < deadline) {
            if (!process.isAlive) return Failed("预览进程已退出（退出码 ${process.exitValue()}）\n" + log.tail())
            val code = runCatching {
                (URL(info.baseUrl()).openConnection() as HttpURLConnection).run {
                    connectTimeout = 1000
                    readTimeout = 3000
                    try { responseCode } finally { disconnect() }
                }
            }.getOrNull()
            if (code != null) return Started(info, note.ifEmpty { null }, log.tail())
            Thread.sleep(300)
        }
        stop(id)
        return Failed("预览在 ${waitSeconds}s 内没有响应\n" + log.tail())
    }

    /** Stops the preview [id]; false when none runs under it. */
    fun stop(id: String): Boolean {
        val record = previewProcesses.remove(id) ?: return false
        record.process.destroy()
        record.file.delete()
        notifyChanged()
        return true
    }
}
