/*
 * Holds one process-wide set of proactive goal-check settings: a private preferences file, a zone
 * and a month-day formatter. getInstance builds it on the application context at most once.
 */
package app.briefing

import android.content.Context
import android.content.SharedPreferences
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** Preferences for proactive goal checks, with the local zone and a short date format. */
class ProactiveStore(
	val context: Context,
) {
	val prefs = context.getSharedPreferences("proactive_goal_check", Context.MODE_PRIVATE)
	/**
	 * Read once at construction, so this instance keeps the zone it started with.
	 */
	val zone: ZoneId = ZoneId.systemDefault()
	val dateFormatter = DateTimeFormatter.ofPattern("M月d日")

	companion object {
		@Volatile
		private var instance: ProactiveStore? = null

		// Double-checked locking on the volatile field, so concurrent first calls still share one
		// instance.
		fun getInstance(context: Context): ProactiveStore =
			instance ?: synchronized(this) {
				instance ?: ProactiveStore(context.applicationContext).also {
					instance = it
				}
			}

		@JvmField
		val factory = ProactiveProvider()
	}
}
