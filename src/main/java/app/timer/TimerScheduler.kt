package app.timer

import adb.ui.AiItem
import adb.ui.CountdownValue
import adb.ui.FixedTime
import adb.ui.IntervalValue
import adb.ui.LaunchItem
import adb.ui.SendKeyEvent
import adb.ui.SendNotification
import adb.ui.SendRaw
import adb.ui.SendText
import adb.ui.TapEvent
import adb.ui.TimerAction
import adb.ui.TimerSchedule
import adb.ui.TimerTask
import adb.ui.TtsSpeak
import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The timer tasks: kept in the app's preferences, each running task scheduled to fire at its
 * next time, when its steps run on the glasses in order through the [client] and its run count
 * goes up. Callers change [tasks] under [lock] and then [saveTasks].
 */
class TimerScheduler(private val context: Context, private val client: () -> AdbClient?) {

    val lock = Any()
    var tasks: List<TimerTask> = emptyList()
    val jobs = ConcurrentHashMap<String, Job>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val prefs get() = context.getSharedPreferences("timer_tasks", Context.MODE_PRIVATE)

    /** Reads the saved tasks and schedules again those that were running. */
    fun load() {
        val saved = runCatching { JSONArray(prefs.getString("tasks", "[]")) }.getOrDefault(JSONArray())
        synchronized(lock) { tasks = (0 until saved.length()).mapNotNull { runCatching { readTask(saved.getJSONObject(it)) }.getOrNull() } }
        tasks.filter { it.running }.forEach { scheduleTask(it) }
    }

    fun saveTasks() {
        val array = JSONArray()
        synchronized(lock) { tasks.forEach { array.put(writeTask(it)) } }
        prefs.edit().putString("tasks", array.toString()).apply()
    }

    /** Adds [task], running, and schedules it. */
    fun addTask(task: TimerTask) {
        val running = task.copy(running = true)
        synchronized(lock) {
            tasks = tasks + running
            saveTasks()
        }
        scheduleTask(running)
    }

    /** Schedules [task]'s next run; one with no run left stops. */
    fun scheduleTask(task: TimerTask) {
        val next = nextTrigger(task)
        synchronized(lock) {
            jobs.remove(task.id)?.cancel()
            tasks = tasks.map { if (it.id == task.id) it.copy(running = next != null, nextTriggerAt = next ?: 0L) else it }
            if (next != null) {
                val job = scope.launch {
                    delay(maxOf(0L, next - System.currentTimeMillis()))
                    fire(task.id)
                }
                jobs[task.id] = job
                // A finished or cancelled run leaves the map, unless a newer run already took its place.
                job.invokeOnCompletion { jobs.remove(task.id, job) }
            }
            saveTasks()
        }
    }

    fun unscheduleTask(id: String) {
        synchronized(lock) {
            jobs.remove(id)?.cancel()
            tasks = tasks.map { if (it.id == id) it.copy(running = false, nextTriggerAt = 0L) else it }
            saveTasks()
        }
    }

    /** When [task] runs next, or null when it has run out. */
    private fun nextTrigger(task: TimerTask): Long? {
        val now = System.currentTimeMillis()
        return when (val s = task.schedule) {
            is IntervalValue -> if (task.executedCount < s.count) now + s.seconds * 1000 else null
            is CountdownValue -> if (task.executedCount < 1) now + s.seconds * 1000 else null
            is FixedTime -> {
                if (!s.repeatDaily && task.executedCount > 0) return null
                val zone = ZoneId.systemDefault()
                val today = s.dayEpochDay?.let { LocalDate.ofEpochDay(it) } ?: LocalDate.now(zone)
                var at = LocalDateTime.of(today, java.time.LocalTime.of(s.hour, s.minute)).atZone(zone).toInstant().toEpochMilli()
                while (at <= now) at += 24 * 3600 * 1000L
                at
            }
            else -> null
        }
    }

    /** One trigger: the steps run in order, the count goes up, the next run is set. */
    private fun fire(id: String) {
        val task = synchronized(lock) { tasks.find { it.id == id } } ?: return
        val adb = client()
        for (step in task.content) {
            val command = commandOf(step) ?: continue
            try {
                adb?.shell(command, 15000) ?: Log.w(TAG, "${task.name}: no ADB connection, skipped $command")
            } catch (e: Exception) {
                Log.w(TAG, "${task.name}: $command failed: ${e.message}")
            }
        }
        val done = task.copy(executedCount = task.executedCount + 1)
        synchronized(lock) {
            if (tasks.find { it.id == id } != task) return
            tasks = tasks.map { if (it.id == id) done else it }
            Log.i(TAG, "ran ${task.name} (${done.executedCount})")
            scheduleTask(done)
        }
    }

    companion object {
        private const val TAG = "TimerScheduler"

        /** The shell command that runs [step] on the glasses; TTS and AI steps have none. */
        fun commandOf(step: TimerAction): String? = when (step) {
            is SendNotification -> "cmd notification post -t ${AdbConnection.shellQuote(step.title)} timer ${AdbConnection.shellQuote(step.content)}"
            is LaunchItem -> "monkey -p ${step.packageName} -c android.intent.category.LAUNCHER 1"
            is SendRaw -> step.command
            is SendText -> "input text ${AdbConnection.shellQuote(step.text)}"
            is TapEvent -> "input tap ${step.x} ${step.y}"
            is SendKeyEvent -> "input keyevent ${step.key}"
            is TtsSpeak, is AiItem -> null
        }

        private fun writeStep(step: TimerAction): JSONObject = when (step) {
            is SendNotification -> JSONObject().put("type", "notify").put("title", step.title).put("text", step.content)
            is LaunchItem -> JSONObject().put("type", "launch").put("package", step.packageName)
            is SendRaw -> JSONObject().put("type", "shell").put("command", step.command)
            is SendText -> JSONObject().put("type", "text").put("text", step.text)
            is TapEvent -> JSONObject().put("type", "tap").put("x", step.x).put("y", step.y)
            is SendKeyEvent -> JSONObject().put("type", "key").put("key", step.key)
            is TtsSpeak -> JSONObject().put("type", "tts").put("text", step.text)
            is AiItem -> JSONObject().put("type", "ai").put("prompt", step.prompt)
        }

        private fun readStep(o: JSONObject): TimerAction = when (o.getString("type")) {
            "notify" -> SendNotification(o.getString("title"), o.getString("text"))
            "launch" -> LaunchItem(o.getString("package"))
            "shell" -> SendRaw(o.getString("command"))
            "text" -> SendText(o.getString("text"))
            "tap" -> TapEvent(o.getInt("x"), o.getInt("y"))
            "key" -> SendKeyEvent(o.getInt("key"))
            "tts" -> TtsSpeak(o.getString("text"))
            else -> AiItem(o.getString("prompt"))
        }

        private fun writeSchedule(s: TimerSchedule): JSONObject = when (s) {
            is IntervalValue -> JSONObject().put("type", "interval").put("seconds", s.seconds).put("count", s.count)
            is CountdownValue -> JSONObject().put("type", "countdown").put("seconds", s.seconds)
            is FixedTime -> JSONObject().put("type", "fixed").put("hour", s.hour).put("minute", s.minute)
                .put("daily", s.repeatDaily).put("day", s.dayEpochDay ?: JSONObject.NULL)
            else -> throw IllegalArgumentException("Unknown schedule $s")
        }

        private fun readSchedule(o: JSONObject): TimerSchedule = when (o.getString("type")) {
            "interval" -> IntervalValue(o.getLong("seconds"), o.getInt("count"))
            "countdown" -> CountdownValue(o.getLong("seconds"))
            else -> FixedTime(o.getInt("hour"), o.getInt("minute"), o.getBoolean("daily"), if (o.isNull("day")) null else o.getLong("day"))
        }

        private fun writeTask(t: TimerTask): JSONObject = JSONObject().put("id", t.id).put("name", t.name)
            .put("schedule", writeSchedule(t.schedule))
            .put("content", JSONArray().apply { t.content.forEach { put(writeStep(it)) } })
            .put("running", t.running).put("executedCount", t.executedCount).put("nextTriggerAt", t.nextTriggerAt)

        private fun readTask(o: JSONObject): TimerTask {
            val steps = o.getJSONArray("content")
            return TimerTask(
                o.getString("id"), o.getString("name"), readSchedule(o.getJSONObject("schedule")),
                (0 until steps.length()).map { readStep(steps.getJSONObject(it)) },
                o.getBoolean("running"), o.getInt("executedCount"), o.getLong("nextTriggerAt"),
            )
        }
    }
}
