package app.network

/** The last output lines (at most 60, `MultiActionCallback` 10) of a web preview's server. */
class PreviewOutputTail {
    @JvmField
    val queue = ArrayDeque<String>()

    fun tail(): String = synchronized(queue) { queue.joinToString("\n") }
}
