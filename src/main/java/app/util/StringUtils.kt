package app.util

/** String helpers shared by compiled and source callers. */
object StringUtils {
    /** [text] cut to at most [max] characters, and whether anything was cut. */
    @JvmStatic
    fun clip(max: Int, text: String): Pair<String, Boolean> =
        if (text.length <= max) text to false else text.take(max) to true

    /** [text] without a leading [prefix]; text that does not start with it is returned whole. */
    @JvmStatic
    fun stripPrefix(prefix: String, text: String): String = text.removePrefix(prefix)

    /** Whether [text] is empty or only whitespace. */
    @JvmStatic
    fun isBlank(text: CharSequence): Boolean = text.isBlank()
}
