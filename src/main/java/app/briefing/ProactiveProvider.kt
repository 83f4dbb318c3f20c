package app.briefing

import android.content.Context
import app.agent.MemoryStore
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Shared helpers (weekday labels, date formatting, the memory cue block) and
 * lazily created app-wide singletons.
 */
class ProactiveProvider {
	companion object {
        /** Weekday labels indexed by `DayOfWeek.value - 1` (index 0 = Monday). */
        @JvmField
        val WEEKDAYS = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

		/** The mode whose key equals [key], or [PushMode.LIGHT] when none does. */
		@JvmStatic
		fun pumpModeByKey(key: String): PushMode =
			PushMode.entries.firstOrNull { it.key == key } ?: PushMode.LIGHT

		/**
		 * A prompt block with long-term memories recalled for [cue], the current time and
		 * tomorrow's weekday; null when memory is off or nothing is recalled.
		 */
		@JvmStatic
		fun reminderCueBlock(
			context: Context,
			cue: String,
			nowMs: Long,
		): String? {
			if (!MemoryStore.isEnabled(context)) return null
			val time = Instant.ofEpochMilli(nowMs).atZone(ZoneId.systemDefault())
			// DayOfWeek.value runs 1 (Monday)..7, so subtracting one indexes WEEKDAYS.
			val tomorrow = WEEKDAYS[time.toLocalDate().plusDays(1).dayOfWeek.value - 1]
			val secName = "记忆联想"
			// The recall query is one space-joined string of the cue, the formatted current time,
			// tomorrow's weekday and fixed planning words.
			val content =
				MemoryStore.recall(
					context,
					12,
					listOf(
						cue,
						formatDateTime(time),
						"明天$tomorrow",
						"约定 计划 行程 想去 提醒",
					).joinToString(" "),
				)
			// Blank or absent recall gives null rather than a header with nothing beneath it.
			if (content.isNullOrBlank()) return null
			val tail = "看看下面的长期记忆：若恰有与此刻时间或近期安排相关的（约定、行程、说过想去的地方、天气敏感的偏好），可以像随口想起一样自然提一句；没有相关的就当没看见，不要硬扯、不要逐条复述、不要提到「记忆」这类字眼。\n"
			// Result is the parenthesised header, then the instruction ending in a newline, then
			// the recalled content.
			return "（" + secName + "）" + tail + content
		}

		@JvmStatic
		fun formatDateTime(time: ZonedDateTime): String {
			val weekday = WEEKDAYS[time.dayOfWeek.value - 1]
			// Month and day are unpadded while hour and minute are zero-padded, e.g. month 3, day
			// 7, 9:05 gives "3月7日 <weekday> 09:05".
			return String.format("%d月%d日 %s %02d:%02d", time.monthValue, time.dayOfMonth, weekday, time.hour, time.minute)
		}

		@JvmStatic
		fun formatMillis(millis: Long): String {
			// Uses the system default zone at call time.
			val time = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault())
			return formatDateTime(time)
		}
	}

		// Lazy double-checked-lock singletons, each built on the application context.

		fun getPrimaryCache(context: Context): LocalStore =
			LocalStore.primary ?: synchronized(this) {
				// Re-checking inside the lock means concurrent first callers build only one
				// instance. The application context keeps it from holding an activity.
				LocalStore.primary ?: LocalStore(context.applicationContext, 0).also {
					LocalStore.primary = it
				}
			}

		/** The event store is the calendar's (TimeFormatter), which keeps its own singleton. */
		fun getEventStore(context: Context): TimeFormatter = TimeFormatter.getInstance(context)

		/** GoalStore and NotificationDigest keep their own singletons. */
		fun getPrimaryStore(context: Context): GoalStore = GoalStore.getInstance(context)

		fun getSecondaryCache(context: Context): NotificationDigest = NotificationDigest.getInstance(context)

		fun getSecondaryStore(context: Context): LocalStore =
			LocalStore.secondary ?: synchronized(this) {
				LocalStore.secondary ?: LocalStore(context.applicationContext, 1).also {
					LocalStore.secondary = it
				}
			}

		fun getTertiaryStore(context: Context): GoalStore = GoalStore.getInstance(context)

		fun getQuaternaryStore(context: Context): LocalStore =
			LocalStore.quaternary ?: synchronized(this) {
				LocalStore.quaternary ?: LocalStore(context.applicationContext, 3).also {
					LocalStore.quaternary = it
				}
			}

		/**
		 * Settings is the LocalStore built with 2, kept in the tertiary field.
		 */
		fun getSettings(context: Context): LocalStore =
			LocalStore.tertiary ?: synchronized(this) {
				LocalStore.tertiary ?: LocalStore(context.applicationContext, 2).also {
					LocalStore.tertiary = it
				}
			}
    }
