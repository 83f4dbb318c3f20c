package app.util

import java.util.Locale

/** Sizes as apt prints them ("12.3 MB", "[1,234 kB]"): read into bytes and shown again. */
object AptSizes {
    /** [bytes] with one decimal in the largest unit that keeps it at 1 or more: 1536000 gives "1.5 MB". */
    fun formatBytes(bytes: Long): String = when {
        bytes >= 1_000_000_000L -> String.format(Locale.ROOT, "%.1f GB", bytes / 1e9)
        bytes >= 1_000_000L -> String.format(Locale.ROOT, "%.1f MB", bytes / 1e6)
        bytes >= 1_000L -> String.format(Locale.ROOT, "%.1f kB", bytes / 1e3)
        else -> "$bytes B"
    }

    /**
     * The bytes of [number] (digits, "." decimals, "," thousands) in [unit] ("B", "kB", "MB",
     * "GB"; apt counts in thousands). An unreadable number gives 0.
     */
    fun parseSize(number: String, unit: String): Long {
        val value = number.replace(",", "").toDoubleOrNull() ?: return 0L
        val factor = when (unit) {
            "kB" -> 1e3
            "MB" -> 1e6
            "GB" -> 1e9
            else -> 1.0
        }
        return (value * factor).toLong()
    }
}
