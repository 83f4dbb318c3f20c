package adb.ui

/**
 * One step of a timer task, run on the glasses in order when the task fires. TTS and AI steps are
 * only shown; the editor makes no new ones.
 */
sealed class TimerAction

/** Launches an app by its package. */
data class LaunchItem(val packageName: String) : TimerAction()

/** Runs a shell command as written. */
data class SendRaw(val command: String) : TimerAction()

/** Types text into the focused field. */
data class SendText(val text: String) : TimerAction()

/** Taps the screen at x, y. */
data class TapEvent(val x: Int, val y: Int) : TimerAction()

/** Sends one key code. */
data class SendKeyEvent(val key: Int) : TimerAction()

/** Hands a prompt to the assistant. */
data class AiItem(val prompt: String) : TimerAction()
