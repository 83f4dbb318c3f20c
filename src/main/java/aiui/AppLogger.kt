/*
 * Stores log entries in memory per tag, with at most 80 entries per tag, 600 characters per entry
 * and 16 tags, all under a lock on the map.
 */
package aiui

import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale

internal object AppLogger {
    val logs = LinkedHashMap<String, ArrayDeque<LogEntry>>()
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    fun log(tag: String?, level: String, text: String) {
        val key = tag?.trim().orEmpty().ifEmpty { "(未知项目)" }
        if (text.isBlank()) return
        synchronized(logs) {
            val queue = logs.getOrPut(key) { ArrayDeque() }
            queue.add(LogEntry(System.currentTimeMillis(), level, text.take(600)))
            while (queue.size > 80) queue.removeFirst()
            // Insertion order makes the first key the oldest tag, and each call adds at most one
            // new tag, so one removal brings the count back to 16.
            if (logs.size > 16) {
                val first = logs.keys.firstOrNull()
                if (first != null) logs.remove(first)
            }
        }
    }
}
