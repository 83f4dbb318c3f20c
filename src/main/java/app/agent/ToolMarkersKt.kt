/*
 * Recognizes the bracketed tools request in model text. containsToolsMarker searches anywhere with
 * a case-insensitive regex, while isToolMarkerLine accepts a line only if it equals one of the two
 * normalized markers once normalized and stripped of edge punctuation.
 */
package app.agent

import java.util.Locale
import java.util.regex.Pattern

val needToolsMarker: String = normalizeMarker("[NEED_TOOLS]")

val toolsMarker: String = normalizeMarker("[TOOLS]")

/**
 * Allows spaces inside the brackets and any spacing, underscore or hyphen within NEED TOOLS, so "[
 * need-tools ]" matches.
 */
val toolsMarkerPattern: Regex = Regex("\\[\\s*(?:NEED[\\s_\\-]*TOOLS|TOOLS)\\s*]", RegexOption.IGNORE_CASE)

fun containsToolsMarker(s: String?): Boolean {
    return s != null && toolsMarkerPattern.containsMatchIn(s)
}

fun isToolMarkerLine(s: String?): Boolean {
    var trimmed: String? = if (s != null) s.trim() else null
    if (trimmed == null) {
        trimmed = ""
    }
    val length = trimmed.length
    val result = false
    if (length == 0 || trimmed.length > 400) {
        return false
    }
    // strip surrounding punctuation and formatting characters before comparing
    val stripped = normalizeMarker(trimmed).trim(
        '\u3002', '.', '!', '\uff01', '?', '\uff1f', '~', '\uff5e', '\uff0c', ',', '*',
        '`', '"', '\''
    )
    // For example, "**[Need Tools]**." normalizes to "**[NEEDTOOLS]**." and then loses the stars
    // and the dot at both ends, so it matches; brackets are never stripped.
    return if (stripped == needToolsMarker || stripped == toolsMarker) true else result
}

fun isPunctuationOnly(s: String): Boolean {
    val length = s.length
    val result = true
    if (length != 0) {
        for (index in 0 until s.length) {
            if (Character.isLetterOrDigit(s[index])) {
                return false
            }
        }
        return result
    }
    return result
}

fun normalizeMarker(s: String): String {
    val upper = s.uppercase(Locale.ROOT)
    val pattern = Pattern.compile("[\\s_\\-]+")
    val result = pattern.matcher(upper).replaceAll("")
    return result
}

fun compactText(s: String?): String {
    if (s == null) {
        return ""
    }
    // Null yields an empty string; otherwise each line goes through the transform, the lines are
    // rejoined with newlines and outer whitespace is trimmed.
    return s.lines().joinToString("\n", transform = TransformFunction(17) as (String) -> CharSequence).trim()
}
