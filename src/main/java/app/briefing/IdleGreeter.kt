package app.briefing

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.agent.LlmClient
import app.chat.MultiActionCallback
import app.chat.SwitchAction
import app.chat.SwitchTask
import app.host.AppSupport
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.util.concurrent.Executors

/**
 * The proactive push loop. The gate ([decide]) follows the companion's settings (AppSettings):
 * nothing when muted or silent, nothing in quiet hours, at most the frequency's pushes a day and
 * its interval apart. A push asks the chat's model (Base URL, model and key of "chat_prefs") for
 * a few words on what is new — calendar events not told of yet, goals due for a check-in or near
 * their deadline, the notification digest, else small talk — and shows the reply on the glasses
 * (belvidex_proactive_push). A reply of [SKIP] gives the push back to the day's quota (SwitchTask 3).
 */
class IdleGreeter(val context: Context) {
    private val settings: AppSettings get() = AppSettings.getInstance(context)

    fun decide(nowMs: Long): PushDecision {
        val s = settings
        if (s.scene() == SceneState.MUTE) return Suppressed("mute")
        if (s.frequency().sendCap <= 0) return Suppressed("silent")
        val now = Instant.ofEpochMilli(nowMs).atZone(s.zone)
        if (ReminderUtils.isInTimeRange(now.hour, now.minute, s.quietStartMinutes(), s.quietEndMinutes())) {
            return Defer(ReminderUtils.nextOccurrenceMillis(nowMs, s.zone, s.quietEndMinutes()))
        }
        val today = now.toLocalDate().format(s.dateFormatter)
        val sentToday = if (s.prefs.getString("sent_all_date", null) == today) s.prefs.getInt("sent_all_count", 0) else 0
        if (sentToday >= s.frequency().sendCap) return Suppressed("daily cap")
        val last = s.prefs.getLong("sent_last_$KIND", 0L)
        if (nowMs - last < s.intervalMillis()) return Defer(last + s.intervalMillis())

        val calendar = TimeFormatter.getInstance(context)
        val events = if (!s.isFeatureEnabled(ChatMode.BRIEFING)) emptyList() else calendar.loadBriefedIds().let { told ->
            calendar.upcomingEvents(nowMs).filter { "${it.eventId}" !in told }
        }
        @Suppress("UNCHECKED_CAST")
        val goals = if (!s.isFeatureEnabled(ChatMode.FOLLOWUP)) emptyList() else GoalStore.getInstance(context).listGoals().filter {
            it.isActive && ((it.nextCheckMs ?: Long.MAX_VALUE) <= nowMs || (it.deadlineMs ?: Long.MAX_VALUE) - nowMs in 0..2 * 86_400_000L)
        }.sortedWith(ItemComparator() as Comparator<Goal>)
        val digest = NotificationDigest.getInstance(context)
        val notes = if (!s.isFeatureEnabled(ChatMode.NOTIFY)) emptyList() else synchronized(digest.pending) { digest.pending.toList() }
        if (events.isEmpty() && goals.isEmpty() && notes.isEmpty() && !s.isFeatureEnabled(ChatMode.IDLE_CHAT)) return Idle.INSTANCE

        // The lines of the prompt: MultiActionCallback 11 (event), 12 (goal), 13 (notification).
        val prompt = buildString {
            if (events.isNotEmpty()) append("日程：\n").append(events.joinToString("\n") { MultiActionCallback(calendar, 11)(it) as String }).append("\n")
            if (goals.isNotEmpty()) append("目标：\n").append(goals.joinToString("\n") { MultiActionCallback(ProactiveStore.getInstance(context), 12)(it) as String }).append("\n")
            if (notes.isNotEmpty()) append("通知：\n").append(notes.joinToString("\n") { MultiActionCallback(digest, 13)(it) as String }).append("\n")
            if (isEmpty()) append("（没有新鲜事，可以随口闲聊一句）")
        }
        return Push(prompt, events, goals)
    }

    /** One round of the loop at [nowMs]: the text shown on the glasses, or null when nothing went up. */
    fun tick(nowMs: Long = System.currentTimeMillis()): String? {
        val push = decide(nowMs) as? Push ?: return null
        val chat = context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE)
        val baseUrl = chat.getString("ai_base_url", "").orEmpty()
        if (baseUrl.isBlank()) return null
        record(nowMs)
        val system = "你是用户眼镜上的陪伴助手，现在主动开口，" + settings.scene().tone +
            "。用一两句话（不超过 40 字）自然地提一下下面的事；没有值得说的就只回 [SKIP]。" +
            // Long-term memories recalled for what is new, when memory is on (ProactiveProvider).
            (ProactiveProvider.reminderCueBlock(context, push.prompt, nowMs)?.let { "\n\n$it" } ?: "")
        val reply = runCatching {
            LlmClient(chat.getString("ai_api_key", "").orEmpty(), chat.getString("ai_model", "").orEmpty(), baseUrl, 30_000)
                .chat(JSONArray().put(JSONObject().put("role", "system").put("content", system)).put(JSONObject().put("role", "user").put("content", push.prompt))).text
        }.onFailure { Log.w(TAG, "push request failed: ${it.message}") }.getOrNull()?.trim()
        if (reply.isNullOrEmpty() || ReminderUtils.isSkipReply(reply) ||
            AppSupport.sendCommand("belvidex_proactive_push", listOf("proactive_push", "1", reply)) != 0) {
            SwitchTask(this, 3).invoke()
            return null
        }
        SwitchAction(11, TimeFormatter.getInstance(context), push.events).invoke()
        push.goals.forEach { g -> GoalStore.getInstance(context).updateGoalState(g.id, nowMs) { it.copy(nextCheckMs = null) } }
        if (push.prompt.contains("通知：")) NotificationDigest.getInstance(context).take()
        Log.i(TAG, "proactive push: $reply")
        return reply
    }

    /** Counts a push at [nowMs] against the day's quota and the interval. */
    private fun record(nowMs: Long) {
        val c = settings
        val dayKey = Instant.ofEpochMilli(nowMs).atZone(c.zone).toLocalDate().format(c.dateFormatter)
        fun count(dateKey: String, countKey: String) = if (c.prefs.getString(dateKey, null) == dayKey) c.prefs.getInt(countKey, 0) + 1 else 1
        c.prefs.edit().putString("sent_all_date", dayKey).putInt("sent_all_count", count("sent_all_date", "sent_all_count"))
            .putString("sent_date_$KIND", dayKey).putInt("sent_count_$KIND", count("sent_date_$KIND", "sent_count_$KIND"))
            .putLong("sent_prev_$KIND", c.prefs.getLong("sent_last_$KIND", 0L)).putLong("sent_last_$KIND", nowMs)
            .putLong("interact_prev", c.prefs.getLong("last_interaction", 0L)).putLong("last_interaction", nowMs)
            .putLong("resp_pending_at", nowMs).apply()
    }

    companion object {
        private const val TAG = "IdleGreeter"
        private const val KIND = "idle_greeting"

        /** Starts the loop: a round every five minutes (timed on the main looper, run on a worker). */
        fun start(context: Context) {
            val greeter = IdleGreeter(context.applicationContext)
            val worker = Executors.newSingleThreadExecutor { Thread(it, "proactive-push").apply { isDaemon = true } }
            val main = Handler(Looper.getMainLooper())
            lateinit var round: Runnable
            round = Runnable {
                worker.execute { runCatching { greeter.tick() } }
                main.postDelayed(round, 5 * 60_000L)
            }
            main.postDelayed(round, 5 * 60_000L)
        }
    }
}
