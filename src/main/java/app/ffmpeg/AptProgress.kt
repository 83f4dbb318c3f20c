/*
 * Immutable snapshot of one setup phase, its percent and a detail text.
 */
package app.ffmpeg

data class AptProgress(val phase: SetupStep, val percent: Int, val detail: String)
