/*
 * Data holder grouping a title, a URL and a snippet string.
 */
package app.agent

data class SearchItem(
	val title: String,
	val url: String,
	val snippet: String
)
