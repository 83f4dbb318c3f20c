/*
 * Holds one log record, with its time in epoch milliseconds, its level and its text.
 */
package aiui

internal data class LogEntry(val timestamp: Long, val level: String, val text: String) {
    override fun toString(): String = buildString { append("Entry(ts="); append(timestamp); append(", level="); append(level); append(", text="); append(text); append(")") }
}
