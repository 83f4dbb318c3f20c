/*
 * Data holder for a song's names, play URL, cover, lyrics and millisecond duration.
 */
package app.agent

data class Song(
	val name: String,
	val artist: String,
	val playUrl: String,
	val album: String,
	val durationMs: Long,
	val lyrics: List<Any?>,
	val cover: String
)
