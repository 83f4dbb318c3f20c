package app.brew

/**
 * One app of the store index (apps.v1.json): what the store lists, with the builds it offers for
 * the phone and the glasses ([artifacts], one per target).
 */
data class ApkInfo(
    @JvmField val id: String,
    @JvmField val name: String,
    /** The package of the app's builds (its id when they name none): icons are kept under it. */
    @JvmField val packageName: String,
    @JvmField val version: String,
    @JvmField val versionCode: Long?,
    @JvmField val category: String?,
    @JvmField val featured: Boolean,
    @JvmField val summary: String,
    @JvmField val iconPath: String?,
    /** Screenshot URLs, in order; [screenshotAltSources] holds a second URL for each, if any. */
    @JvmField val screenshotSources: List<String>,
    @JvmField val screenshotAltSources: List<String>,
    /** Preview video URLs and the file names they are cached under. */
    @JvmField val sourcePaths: List<String>,
    @JvmField val sourceNames: List<String>,
    /** The app's source code page. */
    @JvmField val sourceUrl: String?,
    @JvmField val artifacts: List<BrewArtifact>,
    @JvmField val listing: BrewListing?,
    @JvmField val releases: List<BrewRelease>,
) {
    /** How many screenshots the app has. */
    fun count(): Int = screenshotSources.size

    /** The build for [target] ("phone" or "glasses"), null when the app has none. */
    fun find(target: String): BrewArtifact? = artifacts.firstOrNull { it.target == target }
}
