package app.brew

/**
 * A store index as fetched: its text and cache headers, the registry's commit and comment links,
 * and the self-update fields of this app (the index's "brew" block); each may be absent.
 */
data class RegistryEntry(
    val jsonText: String,
    val eTag: String?,
    val lastModified: String?,
    val registryCommitUrl: String?,
    val registryCommitSha: String?,
    val registryCommentsUrl: String?,
    val registryCommentsCountUrl: String?,
    @JvmField val version: String?,
    @JvmField val versionCode: Long?,
    @JvmField val apkUrl: String?,
    @JvmField val releaseUrl: String?,
    @JvmField val notes: String?,
    @JvmField val changes: List<String>?,
)
