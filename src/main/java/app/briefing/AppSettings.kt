package app.briefing

import android.content.Context
import android.content.SharedPreferences
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The proactive companion's settings (prefs "proactive_settings"): mood, frequency, the feature
 * switches, quiet hours; the same prefs keep the push counters the gate reads (sent_all_date /
 * sent_all_count for the day, sent_last_<kind>, last_interaction).
 */
class AppSettings private constructor(val context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("proactive_settings", Context.MODE_PRIVATE)

    /** The zone that days are counted in, and the format of the day keys. */
    val zone: ZoneId = ZoneId.systemDefault()
    val dateFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    fun scene(): SceneState = runCatching { SceneState.valueOf(prefs.getString("scene", null)!!) }.getOrDefault(SceneState.CALM)

    fun setScene(scene: SceneState) = prefs.edit().putString("scene", scene.name).apply()

    fun frequency(): Frequency = runCatching { Frequency.valueOf(prefs.getString("frequency", null)!!) }.getOrDefault(Frequency.NORMAL)

    fun setFrequency(frequency: Frequency) = prefs.edit().putString("frequency", frequency.name).apply()

    /** The switches: all on at first except VISION and NOTIFY (which needs notification access). */
    fun isFeatureEnabled(mode: ChatMode): Boolean =
        prefs.getBoolean("feature_" + mode.name, mode != ChatMode.VISION && mode != ChatMode.NOTIFY)

    fun setFeatureEnabled(mode: ChatMode, enabled: Boolean) = prefs.edit().putBoolean("feature_" + mode.name, enabled).apply()

    /** Quiet hours in minutes since midnight, 23:00–07:00 at first; a start after the end crosses midnight. */
    fun quietStartMinutes(): Int = prefs.getInt("quiet_start", 23 * 60)

    fun quietEndMinutes(): Int = prefs.getInt("quiet_end", 7 * 60)

    fun setQuietTime(start: Int, end: Int) = prefs.edit().putInt("quiet_start", start).putInt("quiet_end", end).apply()

    /** The least time between two pushes, from the frequency (0 when silent). */
    fun intervalMillis(): Long = frequency().intervalMs

    companion object {
        @Volatile
        private var instance: AppSettings? = null

        @JvmStatic
        fun getInstance(context: Context): AppSettings =
            instance?.takeIf { it.context === context.applicationContext } ?: synchronized(this) {
                AppSettings(context.applicationContext).also { instance = it }
            }
    }
}
