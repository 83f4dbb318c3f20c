/*
 * Zero-argument task whose kind selects one of many unrelated actions on target, each branch
 * casting target to the type it needs. The actions range from draining the conversation inbox and
 * refunding an idle-greeting quota to downloading cover art, resetting shared AIUI state,
 * finishing activities and reloading a WebView. Kinds 1 and 9 block the calling thread by sleeping
 * or doing network I/O. Their UI work is posted to the main thread.
 */
package app.chat

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import aiui.AiuiSession
import aiui.AppState
import app.brew.ApkInfo
import app.settings.AddonProgress
import app.briefing.AppSettings
import app.briefing.IdleGreeter
import app.agent.WorkerRegistry as ConversationInbox
import app.agent.DrainResult
import app.agent.WorkerState
import app.core.CxrLinkHolder
import app.store.ChatStore
import app.glasses.ActivityHolder
import app.glasses.RecheckInstallsTask
import agent.timeline.HistoryView
import app.ffmpeg.ShellSession
import app.tasks.TaskRunner as MainThreadTask
import app.settings.decodeSampledBytes
import com.belvidex.phone.aiui.AiuiDemoActivity
import com.belvidex.phone.browser.BrowserActivity
import com.belvidex.phone.hid.GamepadActivity
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SwitchTask(
    private val target: Any?,
    private val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val service = target as AiConversationService
            // A RUNNING worker is set to IDLE first, because the drain below only takes a turn
            // while the state is IDLE.
            synchronized(ConversationInbox.lock) {
                if (ConversationInbox.state == WorkerState.RUNNING) ConversationInbox.state = WorkerState.IDLE
            }
            val sessionId = ChatStore.currentSessionId()
            // Drop queues of other sessions and take the next deferred turn of the current one
            val drain = synchronized(ConversationInbox.lock) {
                var dropped = 0
                // filter builds a separate key list, so removing entries from the registry inside
                // the loop does not touch the map being iterated. Each removed queue adds its
                // pending and deferred sizes to dropped.
                for (key in ConversationInbox.registry.keys.filter { it != sessionId }.toList()) {
                    val queue = ConversationInbox.registry.remove(key) as SessionQueue?
                    if (queue != null) dropped += queue.pending.size + queue.deferred.size
                }
                val current = ConversationInbox.registry[sessionId] as SessionQueue?
                if (ConversationInbox.state == WorkerState.IDLE && current != null && !current.pending.isEmpty()) {
                    // Only the oldest pending item is taken. For example, with two pending items
                    // one stays queued for the next drain.
                    DrainResult(current.pending.removeFirst().turn as DeferredTurn, dropped)
                } else {
                    DrainResult(null, dropped)
                }
            }
            val turn = drain.run
            val dropped = drain.droppedStale
            if (dropped > 0) {
                Log.w("AiConversationService", "drainInbox: dropped $dropped stale queued item(s) (session switched away)")
            }
            if (turn != null) {
                Log.i("AiConversationService", "drainInbox: dispatching deferred turn (session=$sessionId)")
                // The turn is launched on the IO dispatcher in the link's scope, after the lock
                // has been released.
                service.link.scope.launch(Dispatchers.IO, block = TurnDispatchCoroutine(turn as DeferredTurn))
            }
            Unit
        }
        1 -> {
            // Sleeps 3 seconds on the calling thread before posting the recheck to the activity's
            // UI thread.
            Thread.sleep(3000L)
            val a = target as ActivityHolder
            a.activity.runOnUiThread(RecheckInstallsTask(a))
        }
        2 -> (target as GamepadActivity).finish()
        3 -> {
            val p = target as IdleGreeter
            val c = AppSettings.getInstance(p.context)
            // The day key is today's date in the configured zone and format. Counts are
            // decremented only when their stored date matches it.
            val dayKey = java.time.LocalDate.now(c.zone).format(c.dateFormatter)
            c.prefs.edit().also { e ->
                if (c.prefs.getString("sent_all_date", null) == dayKey) e.putInt("sent_all_count", (c.prefs.getInt("sent_all_count", 0) - 1).coerceAtLeast(0))
                if (c.prefs.getString("sent_date_idle_greeting", null) == dayKey) e.putInt("sent_count_idle_greeting", (c.prefs.getInt("sent_count_idle_greeting", 0) - 1).coerceAtLeast(0))
                // Timestamps go back to the previously saved values, defaulting to 0 when none
                // were saved, and resp_pending_at is cleared. apply writes asynchronously.
                e.putLong("sent_last_idle_greeting", c.prefs.getLong("sent_prev_idle_greeting", 0L))
                e.putLong("last_interaction", c.prefs.getLong("interact_prev", 0L))
                e.putLong("resp_pending_at", 0L); e.apply()
            }
            android.util.Log.i("ProactiveGate", "refundProactive kind=idle_greeting (skip)")
            Unit
        }
        // Converts a percentage to a fraction, for example 45 becomes 0.45f.
        4 -> (target as AddonProgress).percent / 100.0f
        5 -> {
            (target as ShellSession?)?.terminate()
            Unit
        }
        6 -> (target as ApkInfo).count()
        7 -> {
            ((target as CxrLinkHolder).callback as (() -> Any?)?)?.invoke()
            Unit
        }
        8 -> {
            (target as (Boolean, List<Any?>, String) -> Any?).invoke(true, emptyList(), "")
            Unit
        }
        9 -> {
            val url = target as String
            val r = kotlin.runCatching {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Connecting may take up to 6 seconds and each read up to 10 seconds. A timeout
                // throws and is caught by runCatching.
                connection.connectTimeout = 6000
                connection.readTimeout = 10000
                val bytes = connection.inputStream.use { it.readBytes() }
                decodeSampledBytes(bytes, 640)
            }
            // Any failure in opening, reading or decoding is logged here, and then nothing is
            // posted.
            r.exceptionOrNull()?.let { Log.w("MusicPlayerController", "cover download failed: ${it.message}") }
            r.getOrNull()?.let { raw ->
                // Cover art is shrunk to at most 320 px on its longer side
                val s = kotlin.runCatching {
                    // Images already within 320x320 are kept as they are. Otherwise k is 320
                    // divided by the longer side, so 1280x640 gives k=0.25 and 320x160, with each
                    // side at least 1 px. If scaling throws, the unscaled bitmap is used.
                    if (raw.width <= 320 && raw.height <= 320) raw else {
                        val k = 320.0 / maxOf(raw.width, raw.height)
                        Bitmap.createScaledBitmap(raw, (raw.width * k).toInt().coerceAtLeast(1), (raw.height * k).toInt().coerceAtLeast(1), true)
                    }
                }.getOrDefault(raw)
                // The bitmap is handed to the main thread as a kind-19 MainThreadTask along with
                // the url.
                Handler(Looper.getMainLooper()).post(MainThreadTask(19, url, s))
            }
            Unit
        }
        10 -> (target as HistoryView).messages()
        11 -> (target as AiuiDemoActivity).finish()
        12 -> {
            // The running engine is stopped and cleared before the busy and status values are
            // reset and the new session is installed.
            AppState.engine?.stop(); AppState.engine = null
            AppState.busy.value = false; AppState.status.value = null; AppState.session = target as AiuiSession
            Unit
        }
        13 -> (target as BrowserActivity).finish()
        else -> (target as WebView).reload()
    }
}
