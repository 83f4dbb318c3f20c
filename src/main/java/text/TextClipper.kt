package text

import app.util.StringUtils

/** Cuts text to a length; null stays null. */
object TextClipper {
    /** [text] cut to at most [max] characters, and whether anything was cut. */
    fun clip(max: Int, text: String?): Pair<String?, Boolean> = if (text == null) null to false else StringUtils.clip(max, text)
}
