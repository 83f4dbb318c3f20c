/*
 * Self-update details where, unlike the brew fields of BrewIndexRefresh, every value is non-null.
 */
package app.brew

data class BrewSelfUpdate(
    val version: String,
    val versionCode: Long,
    val apkUrl: String,
    val releaseUrl: String,
    val notes: String,
    val changes: List<String>
)
