package app.brew

/**
 * Combines installed and latest version with download progress for the self-update view.
 */
data class BrewSelfUpdateState(
    val currentVersion: String,
    val currentVersionCode: Long,
    val latestVersion: String,
    // Null when the latest version code is not known.
    val latestVersionCode: Long?,
    val apkUrl: String,
    val releaseUrl: String,
    val notes: String,
    val changes: List<String>,
    val available: Boolean,
    val downloading: Boolean,
    val downloadPercent: Int
)
