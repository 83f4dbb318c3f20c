/*
 * Runnable that drains one process stream until it ends, appending each line to a shared builder,
 * forwarding it and stamping the last-activity time; mode 0 reads stderr and any other mode reads
 * stdout, so two pumps can cover both streams of one process.
 */
package app.ffmpeg

import java.util.concurrent.atomic.AtomicLong

class ProcessStreamPump(
    private val process: Process,
    private val output: StringBuilder,
    private val onLine: (String) -> Unit,
    private val lastActivity: AtomicLong,
    private val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // If reading throws, the pump simply stops.
                runCatching {
                    // The append is locked on the builder because another pump may write to it
                    // from its own thread; onLine and the timestamp run outside the lock.
                    process.errorStream.bufferedReader().forEachLine { line ->
                        synchronized(output) { output.appendLine(line) }
                        onLine(line)
                        lastActivity.set(System.currentTimeMillis())
                    }
                }
                return
            }
            else -> {
                runCatching {
                    process.inputStream.bufferedReader().forEachLine { line ->
                        synchronized(output) { output.appendLine(line) }
                        onLine(line)
                        lastActivity.set(System.currentTimeMillis())
                    }
                }
                return
            }
        }
    }
}
