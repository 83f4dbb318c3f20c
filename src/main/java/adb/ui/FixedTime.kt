/*
 * Timer schedule that fires at hour:minute, either daily or on one day.
 */
package adb.ui

data class FixedTime(
    val hour: Int,
    val minute: Int,
    val repeatDaily: Boolean,
    val dayEpochDay: Long?,
) : TimerSchedule()
