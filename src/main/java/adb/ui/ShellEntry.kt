/*
 * Holds one shell log entry as three strings: type, text and time.
 */
package adb.ui

data class ShellEntry(val type: String, val text: String, val time: String)
