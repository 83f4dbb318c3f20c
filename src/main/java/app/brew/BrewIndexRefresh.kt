/*
 * Bundles the refreshed ApkInfo list and its source URL with nullable release details and a list
 * of BrewRelease entries.
 */
package app.brew

data class BrewIndexRefresh(
    val apps: List<ApkInfo>,
    val sourceUrl: String,
    val brewVersion: String?,
    val brewVersionCode: Long?,
    val brewApkUrl: String?,
    val brewReleaseUrl: String?,
    val brewNotes: String?,
    val brewChanges: List<BrewRelease>
)
