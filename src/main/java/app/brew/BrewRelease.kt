/*
 * One release record in which every field may be null except the changes list.
 */
package app.brew

data class BrewRelease(
    val version: String?,
    val date: String?,
    val sourceReleaseUrl: String?,
    val notes: String?,
    val changes: List<String>
)
