package app.glasses

/** Whether the glasses link is connected and the version the link app there reported. */
data class LinkStatus(val connected: Boolean, val appVersion: String?)

/** The link app's version as the glasses reported it. */
object AppVersion {
    fun displayName(context: android.content.Context): String? = app.host.AppSupport.linkName
}
