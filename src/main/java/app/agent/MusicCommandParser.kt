package app.agent

/** A spoken music command: stop the music, or play songs ([Play]; no names means anything). */
interface MusicCommand

/** Stop the music. */
object StopMusic : MusicCommand

/** Reads a short phrase as a music command with [CommandPatterns]; anything else is null. */
object MusicCommandParser {
    fun parse(text: String): MusicCommand? {
        val t = text.trim().trimEnd('。', '！', '!', '.')
        if (CommandPatterns.playPattern.matches(t) || CommandPatterns.stopPattern.matches(t) || CommandPatterns.stopListenPattern.matches(t)) return StopMusic
        val item = CommandPatterns.requestPattern.matchEntire(t)?.groupValues?.get(4) ?: return null
        // A phrase that goes on to another request ("…然后…") is left to the model.
        if ((CommandPatterns.connectorWords as List<*>).any { it is String && it in item }) return null
        val songs = CommandPatterns.separatorPattern.split(item).map { it.trim() }.filter { it.isNotEmpty() && it !in CommandPatterns.musicWords }
        return Play(songs)
    }
}
