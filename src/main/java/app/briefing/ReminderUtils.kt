package app.briefing

import java.time.Instant
import java.time.ZoneId
import kotlin.math.sqrt

/**
 * Small pure helpers: the active-hours check, the volatility of a sample series, the
 * refusal phrasing, the skip marker, and the next occurrence of a daily wall-clock time.
 * All are deterministic and side-effect-free.
 */
object ReminderUtils {

    /** Phrases with which the user asks not to be contacted proactively. */
    val refusalKeywords = Regex("别烦我|别再?主动|不要主动|别再?打扰")

    /**
     * Whether [hour]:[minute] falls inside [startMinutes]..[endMinutes] (minutes since
     * midnight), handling a window that crosses midnight (e.g. 23:00–07:00).
     */
    fun isInTimeRange(
        hour: Int,
        minute: Int,
        startMinutes: Int,
        endMinutes: Int,
    ): Boolean {
        // Minutes since midnight, e.g. 23:30 gives 1410.
        val now = hour * 60 + minute
        // Start is inclusive and end exclusive. When start > end the window wraps midnight, e.g.
        // 1380..420 (23:00–07:00) contains 1410 and 419. Equal bounds give an empty window.
        return if (startMinutes <= endMinutes) now >= startMinutes && now < endMinutes
        else now >= startMinutes || now < endMinutes
    }

    /**
     * A sample series is "volatile" when its values vary enough to matter --
     * population stdev >= 0.6 over >= 5 points.
     */
    fun isVolatile(temps: ArrayList<Float>): Boolean {
        // Fewer than five points never counts as volatile.
        if (temps.size < 5) return false
        val mean = temps.map { it.toDouble() }.average().toFloat()
        var sq = 0f
        temps.forEach { sq += (it - mean) * (it - mean) }
        // Population stdev divides by n. E.g. 0,0,0,0,2: mean 0.4, squares sum 3.2, 3.2/5 = 0.64,
        // root 0.8, so volatile.
        return sqrt(sq / temps.size) >= 0.6f
    }

    /**
     * Whether [reply], ignoring whitespace and the punctuation 。.!！～~, is the
     * [SKIP] marker (case-insensitive).
     */
    fun isSkipReply(reply: String): Boolean =
        reply.replace(Regex("[\\s。.!！～~]"), "").equals("[SKIP]", ignoreCase = true)

    /** The next instant at which the daily [minuteOfDay] occurs in [zone], strictly after [nowMs]. */
    fun nextOccurrenceMillis(nowMs: Long, zone: ZoneId, minuteOfDay: Int): Long {
        val now = java.time.ZonedDateTime.ofInstant(Instant.ofEpochMilli(nowMs), zone)
        val today = now.toLocalDateTime().toLocalDate()
        var target = today.atTime(minuteOfDay / 60, minuteOfDay % 60)
        // A target equal to now moves to tomorrow, so the result is strictly later.
        if (!target.isAfter(now.toLocalDateTime())) target = target.plusDays(1)
        return target.atZone(zone).toInstant().toEpochMilli()
    }
}
