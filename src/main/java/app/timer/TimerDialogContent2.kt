@file:JvmName("TimerDialogContent2")

package app.timer

import adb.ui.TimerAction
import adb.ui.TimerTask
import androidx.compose.runtime.MutableState

/** Clears the timer editor's form: no task in edit, empty fields, interval mode, notify step. */
fun resetState(
    editingTask: MutableState<TimerTask?>,
    name: MutableState<String>,
    mode: MutableState<String>,
    intervalMinutes: MutableState<String>,
    intervalCount: MutableState<String>,
    fixedHour: MutableState<String>,
    fixedMinute: MutableState<String>,
    repeatDaily: MutableState<Boolean>,
    countdownSeconds: MutableState<String>,
    steps: MutableState<List<TimerAction>>,
    stepType: MutableState<String>,
) {
    editingTask.value = null
    name.value = ""
    mode.value = "interval"
    intervalMinutes.value = ""
    intervalCount.value = ""
    fixedHour.value = ""
    fixedMinute.value = ""
    repeatDaily.value = false
    countdownSeconds.value = ""
    steps.value = emptyList()
    stepType.value = "notify"
}
