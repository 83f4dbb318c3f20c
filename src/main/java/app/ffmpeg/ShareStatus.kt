/*
 * Share settings: a public-download flag, a host path, and a guest path that defaults to /mnt/lab.
 */
package app.ffmpeg

data class ShareStatus(
    val publicDownload: Boolean,
    val hostPath: String,
    val guestPath: String = "/mnt/lab",
)
