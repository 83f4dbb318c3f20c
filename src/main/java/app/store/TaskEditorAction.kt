/*
 * Saves the task editor form as a timer task. It builds a schedule from the selected type, then
 * either replaces the task being edited or adds a new one through the scheduler. Finally it
 * publishes the scheduler's list to the UI, hides the editor and clears the form. The scheduler's
 * lock guards reads and writes of its task list. An edited task is unscheduled before the list
 * swap and restarted afterwards only if it had been running.
 */
package app.store

import androidx.compose.runtime.MutableState
import java.util.UUID
import app.timer.TimerScheduler
import adb.ui.TimerTask
import adb.ui.CountdownValue
import adb.ui.FixedTime
import adb.ui.TimerAction
import app.ui.compose.ViewHelpers
import adb.ui.IntervalValue
import adb.ui.TimerSchedule
import app.timer.resetState

/**
 * The nullable numeric fields are raw form values, and invoke replaces each null with its own
 * default.
 */
class TaskEditorAction(
    private val intervalValue: Long?,
    private val intervalCount: Int?,
    private val fixedHour: Int?,
    private val fixedMinute: Int?,
    private val countdownLength: Long?,
    private val scheduler: TimerScheduler,
    private val scheduleTypeState: MutableState<String>,
    private val fixedOptionState: MutableState<Boolean>,
    private val editingTaskState: MutableState<TimerTask?>,
    private val taskNameState: MutableState<String>,
    private val taskContentState: MutableState<List<TimerAction>>,
    private val tasksState: MutableState<List<TimerTask>>,
    private val editorVisibleState: MutableState<Boolean>,
    private val formTextState: MutableState<String>,
    private val formFlagState: MutableState<String>,
    private val formInputState: MutableState<String>,
    private val selectedIdsState: MutableState<String>,
    private val formOptionState: MutableState<String>,
    private val formExtraState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // An unknown schedule type falls back to an interval of (5, 5). Each missing field takes
        // its own default: interval 5 minutes (kept in seconds) and 5, fixed 8:00, countdown 60.
        var interval: TimerSchedule = when (scheduleTypeState.value) {
            "interval" -> IntervalValue((intervalValue ?: 5L) * 60, intervalCount ?: 5)
            "fixed" -> FixedTime(fixedHour ?: 8, fixedMinute ?: 0, fixedOptionState.value, null)
            "countdown" -> CountdownValue(countdownLength ?: 60L)
            else -> IntervalValue(5L, 5)
        }
        val currentList: List<TimerTask>
        // A non-null editing task selects edit mode. The second read throws only if the state
        // changed between the two reads.
        if (editingTaskState.value != null) {
            val editingTask = editingTaskState.value ?: throw kotlin.IllegalArgumentException("editingTask is null")
            val updated = TimerTask(
                id = editingTask.id,
                name = taskNameState.value,
                schedule = interval,
                content = taskContentState.value
            )
            // The old entry is read under the lock, before unscheduling, so that its run count and
            // running flag can be carried over.
            val existing = synchronized(scheduler.lock) {
                scheduler.tasks.find { it.id == updated.id }
            }
            scheduler.unscheduleTask(updated.id)
            // Keep the stored run count; the task is restarted below if it was running.
            val executed = updated.copy(
                running = false,
                executedCount = existing?.executedCount ?: updated.executedCount
            )
            synchronized(scheduler.lock) {
                // Replaces the entry by id and keeps the list order. If no entry has that id, the
                // list stays as it was. Saving inside the same lock persists exactly this list.
                scheduler.tasks = scheduler.tasks.map { if (it.id == updated.id) executed else it }
                scheduler.saveTasks()
            }
            ViewHelpers.logInfo("updateTask: ", updated.name, "TimerScheduler")
            // Only a task that was running before the edit is restarted. A stopped task stays
            // unscheduled.
            if (existing != null && existing.running) {
                scheduler.scheduleTask(executed)
            }
            currentList = scheduler.tasks
        } else {
            // A new task gets a random UUID string as its id, so it won't collide with existing
            // ids.
            val created = TimerTask(
                id = UUID.randomUUID().toString(),
                name = taskNameState.value,
                schedule = interval,
                content = taskContentState.value
            )
            scheduler.addTask(created)
            currentList = scheduler.tasks
        }
        // The UI list is read back from scheduler.tasks rather than patched locally, so it matches
        // what the scheduler holds.
        tasksState.value = currentList
        editorVisibleState.value = false
        // resetState receives every form state, including editingTaskState, which decides between
        // edit and add mode on the next save.
        resetState(
            editingTaskState,
            taskNameState,
            scheduleTypeState,
            formTextState,
            formFlagState,
            formInputState,
            selectedIdsState,
            fixedOptionState,
            formOptionState,
            taskContentState,
            formExtraState
        )
    }
}
