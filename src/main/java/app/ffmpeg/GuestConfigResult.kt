/*
 * Outcome of guest configuration: DNS and apt source flags, plus notes.
 */
package app.ffmpeg

data class GuestConfigResult(
    val dnsOk: Boolean,
    val aptSourceOk: Boolean,
    val notes: List<String>,
)
