package app.brew

/**
 * Only target and url are required; every other field may be null. [glassesPath] is where a
 * glasses build goes on the glasses, when it is not installed as an APK there.
 */
data class BrewArtifact(
    val target: String,
    val url: String,
    val sha256: String?,
    val sizeBytes: Long?,
    val packageName: String?,
    val versionCode: Long?,
    val glassesPath: String? = null,
)
