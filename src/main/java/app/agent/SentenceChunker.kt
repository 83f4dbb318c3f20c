package app.agent

/** Cuts buffered text into chunks of up to 500 chars, preferably at a sentence end. */
class SentenceChunker {
    val buffer = StringBuilder()

    fun takeChunk(force: Boolean): String? {
        while (buffer.isNotEmpty()) {
            val n = buffer.length
            // Without force, nothing is returned until 500 chars are buffered.
            if (n < 500 && !force) return null
            var end = minOf(500, n)
            if (end < n) {
                // The search scans backward from index end - 1. A separator at 400 gives a 401-char
                // chunk, and one at or before 250 leaves a hard cut at 500.
                val lastSep = buffer.lastIndexOfAny(sentenceEnders, end - 1)
                if (lastSep > 250) end = lastSep + 1
            }
            var chunk = buffer.substring(0, end)
            chunk = chunk.replace("\r", "")
            chunk = BLANK_LINES.replace(chunk, "\n\n")
            chunk = SPACES_RUN.replace(chunk, " ").trim()
            // a cut chunk leaves its last 64 chars in the buffer as overlap
            buffer.delete(0, if (end < n) maxOf(1, end - 64) else n)
            // A chunk that is blank after cleanup is skipped, and the loop continues.
            if (chunk.isNotEmpty()) return chunk
        }
        return null
    }

    companion object {
        val sentenceEnders = charArrayOf(
            '\u3002', '\uff01', '\uff1f', '\uff1b', '\n', '.', '!', '?', ';'
        )
        val SPACES_RUN = Regex("[ \\t]+")
        val BLANK_LINES = Regex("\n{3,}")
    }
}
