package util

/** Number fields of the glasses' payloads. */
object ParseUtils {
    /** Field [index] of [parts] as a Float; null when missing or not a number. */
    @JvmStatic
    fun floatAt(parts: List<String?>, index: Int): Float? = parts.getOrNull(index)?.toFloatOrNull()
}
