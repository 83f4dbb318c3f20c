package app.ffmpeg

data class PreviewInfo(
    val id: String,
    val port: Int,
    val command: String,
    val startedAtMs: Long,
) {
    /**
     * Loopback address, so the URL works only from this host.
     */
    fun baseUrl(): String = "http://127.0.0.1:$port"
}
