package app.brew

/**
 * One app of the store index (apps.v1.json): what the store lists, with the builds it offers for
 * the phone and the glasses ([artifacts], one per target).
 */
data class ApkInfo(
    val id: String,
    val name: String,
    val version: String,
    val versionCode: Long?,
    val category: String?,
    val featured: Boolean,
    val summary: String,
    val iconPath: String?,
    /** Screenshot URLs, in order; [screenshotAltSources] holds a second URL for each, if any. */
    val screenshotSources: List<String>,
    val screenshotAltSources: List<String>,
    /** Preview video URLs and the file names they are cached under. */
    val sourcePaths: List<String>,
    val sourceNames: List<String>,
    /** The app's source code page. */
    val sourceUrl: String?,
    val artifacts: List<BrewArtifact>,
    val listing: BrewListing?,
    val releases: List<BrewRelease>,
) {
    /** The package of the app's builds (its id when they name none): icons are kept under it. */
    val packageName: String get() = artifacts.firstNotNullOfOrNull { it.packageName } ?: id

    /** How many screenshots the app has. */
    fun count(): Int = screenshotSources.size

    /** The build for [target] ("phone" or "glasses"), null when the app has none. */
    fun find(target: String): BrewArtifact? = artifacts.firstOrNull { it.target == target }
}
