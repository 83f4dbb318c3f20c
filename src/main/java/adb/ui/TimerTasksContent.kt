package adb.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.text.AppText
import app.timer.AdbClient
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The timer tasks: the list (schedule, state and run count; tap a task to edit it) and the
 * editor ([TimerDialogContent]) for a new or an edited task. The glasses' apps are the editor's
 * launch suggestions.
 */
@Composable
fun TimerTasksContent(client: AdbClient) {
    val context = LocalContext.current
    val scheduler = (context.applicationContext as LabApplication).timerScheduler
    val tasks = remember { mutableStateOf(synchronized(scheduler.lock) { scheduler.tasks }) }
    val editorOpen = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<TimerTask?>(null) }
    val name = remember { mutableStateOf("") }
    val mode = remember { mutableStateOf("interval") }
    val intervalMinutes = remember { mutableStateOf("") }
    val intervalCount = remember { mutableStateOf("") }
    val fixedHour = remember { mutableStateOf("") }
    val fixedMinute = remember { mutableStateOf("") }
    val repeatDaily = remember { mutableStateOf(false) }
    val countdown = remember { mutableStateOf("") }
    val steps = remember { mutableStateOf<List<TimerAction>>(emptyList()) }
    val stepType = remember { mutableStateOf("notify") }
    val suggestions = remember { mutableStateOf<List<String>>(emptyList()) }
    val toggle = { open: Int ->
        BooleanToggleAction(editorOpen, editing, name, mode, intervalMinutes, intervalCount, fixedHour, fixedMinute,
            repeatDaily, countdown, steps, stepType, open).invoke()
        Unit
    }
    LaunchedEffect(client) {
        suggestions.value = runCatching { withContext(Dispatchers.IO) { client.listPackages(false) } }.getOrDefault(emptyList())
    }
    // Run counts change as tasks fire, so the list follows the scheduler while it shows.
    LaunchedEffect(editorOpen.value) {
        while (!editorOpen.value) {
            tasks.value = synchronized(scheduler.lock) { scheduler.tasks }
            delay(1000)
        }
    }
    if (editorOpen.value) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            TimerDialogContent(context, scheduler, name, mode, intervalMinutes, intervalCount, fixedHour, fixedMinute,
                repeatDaily, countdown, steps, stepType, suggestions, editing, tasks, editorOpen).render()
            AppText.ActionButton(context.getString(R.string.fm_cancel), { toggle(1) })
        }
        return
    }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        if (tasks.value.isEmpty()) Text(context.getString(R.string.timer_no_tasks), color = AppColors.textMuted(), fontSize = 13.sp)
        for (task in tasks.value) {
            Column(
                Modifier.fillMaxWidth().border(1.dp, AppColors.border(), AppColors.shape).clickable {
                    toggle(0)
                    editing.value = task
                    name.value = task.name
                    when (val s = task.schedule) {
                        is IntervalValue -> { mode.value = "interval"; intervalMinutes.value = (s.seconds / 60).toString(); intervalCount.value = s.count.toString() }
                        is FixedTime -> { mode.value = "fixed"; fixedHour.value = s.hour.toString(); fixedMinute.value = "%02d".format(s.minute); repeatDaily.value = s.repeatDaily }
                        is CountdownValue -> { mode.value = "countdown"; countdown.value = s.seconds.toString() }
                    }
                    steps.value = task.content
                }.padding(10.dp),
            ) {
                Text(task.name, color = AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                val schedule = when (val s = task.schedule) {
                    is IntervalValue -> context.getString(R.string.timer_schedule_interval, s.seconds / 60, s.count)
                    is FixedTime -> context.getString(R.string.timer_schedule_fixed, s.hour, s.minute) +
                        if (s.repeatDaily) " · " + context.getString(R.string.ui_label_repeat) else ""
                    is CountdownValue -> context.getString(R.string.timer_schedule_countdown, s.seconds)
                    else -> ""
                }
                Text(schedule, color = AppColors.textSecondary(), fontSize = 12.sp)
                Text(
                    context.getString(if (task.running) R.string.timer_task_running else R.string.timer_task_stopped, task.executedCount),
                    color = if (task.running) AppColors.accent() else AppColors.textMuted(), fontSize = 12.sp,
                )
            }
        }
        AppText.ActionButton(context.getString(R.string.timer_new_task), { toggle(0) })
    }
}
