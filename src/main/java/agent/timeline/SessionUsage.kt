package agent.timeline

import android.content.Context
import java.io.File
import java.util.Calendar

/** Tokens the agent used today, in the last 7 days and in all, over every session log. */
data class SessionUsage(val today: Long, val week: Long, val total: Long) {
    companion object {
        fun load(context: Context): SessionUsage {
            val startOfDay = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
            val weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000
            var today = 0L
            var week = 0L
            var total = 0L
            File(context.filesDir, "agent_sessions").listFiles().orEmpty().forEach { f ->
                HistoryLog(f).readAll().forEach { e ->
                    val end = e.event as? TurnEnd ?: return@forEach
                    val n = (end.promptTokens ?: 0).toLong() + (end.completionTokens ?: 0)
                    total += n
                    if (e.timestamp >= weekAgo) week += n
                    if (e.timestamp >= startOfDay) today += n
                }
            }
            return SessionUsage(today, week, total)
        }
    }
}
