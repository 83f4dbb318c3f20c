/*
 * Pairs a line of lyric text with a millisecond time value.
 */
package app.agent

data class LyricLine(val timeMs: Long, val text: String)
