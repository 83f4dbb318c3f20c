/*
 * Runnable that reads one process stream line by line and passes each line through a
 * ForwardingCallback; mode 0 reads stdout and any other mode reads stderr.
 */
package app.ffmpeg

import app.filemanager.ui.ForwardingCallback

class ProcessLogPump(
    private val process: Process,
    private val onLine: (String) -> Unit,
    private val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // If reading throws, runCatching swallows the exception and the pump returns.
                runCatching {
                    process.inputStream.bufferedReader().forEachLine(ForwardingCallback(onLine as (Any?) -> Unit, 2))
                }
                return
            }
            else -> {
                runCatching {
                    process.errorStream.bufferedReader().forEachLine(ForwardingCallback(onLine as (Any?) -> Unit, 3))
                }
                return
            }
        }
    }
}
