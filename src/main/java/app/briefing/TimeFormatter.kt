package app.briefing

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The calendar as the companion reads it: the events of the next 24 hours (READ_CALENDAR), and
 * which of them a push already told of ("briefed_ids" in the prefs "calendar_briefing", written by
 * SwitchAction 11).
 */
class TimeFormatter private constructor(@JvmField val context: Context) {
    val prefs = context.getSharedPreferences("calendar_briefing", Context.MODE_PRIVATE)
    val zone: ZoneId = ZoneId.systemDefault()
    val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("M月d日 HH:mm")

    /** Events beginning within 24 hours after [nowMs], soonest first; none without calendar permission. */
    fun upcomingEvents(nowMs: Long): List<UpcomingEvent> {
        if (context.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) return emptyList()
        val projection = arrayOf(CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.BEGIN, CalendarContract.Instances.TITLE)
        return runCatching {
            CalendarContract.Instances.query(context.contentResolver, projection, nowMs, nowMs + 24 * 3_600_000L)?.use { c ->
                generateSequence { if (c.moveToNext()) UpcomingEvent(c.getLong(0), c.getLong(1), c.getString(2) ?: "") else null }
                    .filter { it.begin > nowMs }.toList()
            }.orEmpty().sortedBy { it.begin }
        }.getOrDefault(emptyList())
    }

    fun loadBriefedIds(): Set<String> = prefs.getStringSet("briefed_ids", emptySet()) ?: emptySet()

    companion object {
        @Volatile
        private var instance: TimeFormatter? = null

        @JvmStatic
        fun getInstance(context: Context): TimeFormatter =
            instance?.takeIf { it.context === context.applicationContext } ?: synchronized(this) {
                TimeFormatter(context.applicationContext).also { instance = it }
            }
    }
}
