package app.brew

/**
 * qualerixLinkInstalled is nullable, so an unknown install state stays distinct from false.
 */
data class FileManagerState(
    val qualerixLinkInstalled: Boolean?,
    val isInstallingQualerixLink: Boolean,
    val qualerixLinkRunning: Boolean,
    val isConnecting: Boolean,
    val isConnected: Boolean,
    val connectionError: String?,
    val ipAddress: String,
    val currentPath: String
)
