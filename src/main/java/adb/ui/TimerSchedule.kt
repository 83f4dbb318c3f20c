package adb.ui

/**
 * When a timer task fires: every few seconds a number of times ([IntervalValue]), once after a
 * countdown ([CountdownValue]), or at a time of day ([FixedTime]).
 */
abstract class TimerSchedule
