/*
 * Holds a sponsor's name and avatar string as a plain value type.
 */
package app.settings

data class SponsorUser(val name: String, val avatar: String)
