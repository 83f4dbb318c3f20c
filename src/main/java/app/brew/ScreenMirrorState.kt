package app.brew

/**
 * Screen mirroring from the glasses: whether the link app it needs is on the glasses (null while
 * unknown), being installed or running, and the last error.
 */
data class ScreenMirrorState(
    val qualerixLinkInstalled: Boolean?,
    val isInstallingQualerixLink: Boolean,
    val qualerixLinkRunning: Boolean,
    val error: String?,
)
