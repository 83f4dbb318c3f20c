package app.chat

import app.ffmpeg.ProcessState
import java.util.concurrent.TimeUnit

/**
 * Watches a process after it was asked to stop; [kind] 5 (a stopped shell session) kills it
 * forcibly when it has not exited within 3 seconds.
 */
class ProcessMonitor(private val handle: ProcessState, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            5 -> if (!handle.process.waitFor(3, TimeUnit.SECONDS)) handle.process.destroyForcibly()
            else -> error("ProcessMonitor kind $kind")
        }
    }
}
