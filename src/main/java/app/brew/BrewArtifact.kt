package app.brew

/**
 * Only target and url are required; every other field may be null.
 */
data class BrewArtifact(
    val target: String,
    val url: String,
    val sha256: String?,
    val sizeBytes: Long?,
    val packageName: String?,
    val versionCode: Long?,
)
