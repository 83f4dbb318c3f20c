/*
 * Holds one fetched page's title, body text and list of image strings.
 */
package app.agent

data class FetchResult(
    val title: String,
    val text: String,
    val images: List<String>,
)
