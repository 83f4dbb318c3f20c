package app.format

/** File sizes as messages show them. */
object FileFormat {
    /** [bytes] in the largest unit (B, KB, MB, GB) that keeps the number at 1 or more, e.g. 1536 gives "1.5 KB". */
    @JvmStatic
    fun format(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < 3) {
            value /= 1024
            unit++
        }
        return String.format(java.util.Locale.US, "%.1f %s", value, arrayOf("B", "KB", "MB", "GB")[unit])
    }
}
