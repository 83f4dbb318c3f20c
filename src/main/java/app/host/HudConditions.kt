package app.host

/** Whether a HUD element's bindOn condition holds for the live value of its key. */
object HudConditions {
    /**
     * [text] set: the live value compared as a word (== / !=); else the live value as a number
     * against [value]. No live value (or no number) → false.
     */
    fun matchesCondition(key: String, op: String?, value: Float, text: String?, live: String?): Boolean {
        if (live.isNullOrEmpty()) return false
        if (text != null) return if (op == "!=") live != text else live == text
        val v = live.toFloatOrNull() ?: return false
        return when (op) {
            "<" -> v < value
            "<=" -> v <= value
            ">" -> v > value
            ">=" -> v >= value
            "!=" -> v != value
            else -> v == value
        }
    }
}
