/*
 * Wraps one running process handle with an id, name and start time, and keeps its accumulated text
 * in a StateFlow that other code appends to. terminate sets the handle's cancelled flag only once
 * and hands cleanup to a daemon ProcessMonitor thread. Because isAlive and writeLine both check
 * that flag, a terminated session reports dead and ignores input before the process has exited.
 */
package app.ffmpeg

import app.chat.ProcessMonitor
import kotlinx.coroutines.flow.MutableStateFlow

// 交互式 shell 会话：持有进程句柄和累积的输出文本。
class ShellSession(
    val id: String,
    val name: String,
    val startedAt: Long,
    val handle: ProcessState,
) {
    val output: MutableStateFlow<String> = MutableStateFlow("")

    fun isAlive(): Boolean {
        val h = handle
        return h.process.isAlive && !h.cancelled.get()
    }

    fun terminate() {
        val h = handle
        if (h.cancelled.compareAndSet(false, true)) {
            runCatching { h.process.destroy() }
            // 剩下的收尾交给守护线程
            Thread(ProcessMonitor(h, 5)).apply {
                isDaemon = true
            }.start()
        }
    }

    fun writeLine(text: String) {
        val payload = if (text.isEmpty()) "\n" else text + "\n"
        if (handle.cancelled.get()) return
        val proc = handle.process
        if (!proc.isAlive) return
        runCatching {
            proc.outputStream.write(payload.toByteArray(Charsets.UTF_8))
            proc.outputStream.flush()
            handle.startTime.set(System.currentTimeMillis())
        }
    }
}
