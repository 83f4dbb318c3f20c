package app.digest

/**
 * Refines a session's rolling digest with an LLM after a compaction: [turns] are (role, text)
 * pairs, the previous digest first; the answer is at most [budget] characters, or null.
 */
fun interface DigestRefiner {
    fun refine(turns: List<Pair<String, String>>, budget: Int): String?
}
