/*
 * Line callback that appends each line to a given builder, forwards it to onLine, then stamps the
 * activity time; both mode branches do the same steps.
 */
package app.ffmpeg

import java.util.concurrent.atomic.AtomicLong

class LineCollector(
    private val output: StringBuilder,
    private val onLine: (String) -> Unit,
    private val lastActivity: AtomicLong,
    private val mode: Int,
) : (String) -> Unit {

    override fun invoke(line: String) {
        when (mode) {
            0 -> {
                output.appendLine(line)
                onLine(line)
                // The atomic lets other threads read the time of the latest line.
                lastActivity.set(System.currentTimeMillis())
                return
            }
            else -> {
                output.appendLine(line)
                onLine(line)
                lastActivity.set(System.currentTimeMillis())
                return
            }
        }
    }
}
