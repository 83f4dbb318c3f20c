/*
 * Pairs an optional about text with an optional Markdown description.
 */
package app.brew

data class BrewListing(
    val about: String?,
    val descriptionMarkdown: String?
)
