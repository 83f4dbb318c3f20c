package app.brew

/**
 * Port is kept as a String, alongside a tri-state qualerixLinkInstalled.
 */
data class PhoneMirrorState(
    val qualerixLinkInstalled: Boolean?,
    val isInstallingQualerixLink: Boolean,
    val qualerixLinkRunning: Boolean,
    val isConnecting: Boolean,
    val isStreaming: Boolean,
    val connectionStatus: String,
    val connectionFailed: Boolean,
    val ipAddress: String,
    val port: String,
    val isMirroring: Boolean
)
