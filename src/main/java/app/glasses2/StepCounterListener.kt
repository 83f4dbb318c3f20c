/*
 * Turns the sensor's step count since boot into a count for today. It stores a per-day baseline in
 * the hud_data_hub preferences and publishes the count minus the baseline as "steps" through
 * HudDataHub.setValue. Events are dropped while HudDataHub.context is null.
 */
package app.glasses2

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

/** 计步近似：取传感器自开机累计步数，以每天的基线换算出"今天步数"。 */
internal class StepCounterListener : SensorEventListener {
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    override fun onSensorChanged(event: SensorEvent) {
        if (event.values.isEmpty()) return
        val cumulative = event.values[0]
        val ctx = HudDataHub.context ?: return
        val prefs = ctx.getSharedPreferences("hud_data_hub", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val cal = java.util.Calendar.getInstance().apply { timeInMillis = now }
        // Year times 1000 plus day of year is unique per day, so any change of year or day starts
        // a new baseline.
        val dayKey = cal.get(java.util.Calendar.YEAR) * 1000L + cal.get(java.util.Calendar.DAY_OF_YEAR)
        val base = prefs.getLong("step_day", -1L)
        var baseValue = prefs.getFloat("step_baseline", -1f)
        // A count below the baseline means the sensor counter restarted. Today then restarts at
        // zero, and steps taken before the restart are lost.
        if (base != dayKey || baseValue < 0f || cumulative < baseValue) {
            // 跨天或重启后计数归零 → 重新建立基线
            prefs.edit().putLong("step_day", dayKey).putFloat("step_baseline", cumulative).apply()
            baseValue = cumulative
        }
        // Example: baseline 1200 and count 1530 give 330. The floor of zero guards against a count
        // that is only slightly below the baseline.
        val today = (cumulative - baseValue).toLong().coerceAtLeast(0L)
        HudDataHub.setValue("steps", today.toString())
    }
}
