package app.bridge

import java.io.File

/**
 * A running stdio bridge: the server's [process], the script [file] it was started from, and the
 * start's [result] (the bridge's loopback port, or why it did not start).
 */
class BridgeEntry(
    val process: Process,
    val file: File,
    val result: Result<Int>,
)
