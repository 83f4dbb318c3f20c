package app.diagnostics

import android.util.Log

/**
 * Feature-level events worth keeping for a diagnosis (a tool result the glasses never got, ...):
 * logged, and the last 200 kept for [recent].
 */
object FeatureLog {
    private val entries = ArrayDeque<String>()

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
        keep("W", tag, message)
    }

    fun record(tag: String, message: String) {
        Log.i(tag, message)
        keep("I", tag, message)
    }

    fun recent(): List<String> = synchronized(entries) { entries.toList() }

    private fun keep(level: String, tag: String, message: String) = synchronized(entries) {
        entries.addLast("${System.currentTimeMillis()} $level/$tag: $message")
        while (entries.size > 200) entries.removeFirst()
    }
}
