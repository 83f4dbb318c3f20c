/*
 * Runs one job chosen by taskId, and all of them work on shared singletons rather than on state of
 * their own. Ids 0 and 1 flush pending process steps through GlassesProcessBridge, and 1 first
 * clears its sending flag. Ids 2 to 6 drive HudDataHub: flushes, idle shutdown of the collectors,
 * the active theme scene and the music state. Id 7 reads ImuSampleBuffer to answer a pending
 * approval by a nod or shake, or to fire motion rules. Ids 8 and 9 touch AppState and session
 * playback, and any other id stops phone ringing.
 */
package app.glasses2

import android.content.Context
import android.hardware.SensorManager
import android.location.LocationManager
import android.media.AudioManager
import android.os.SystemClock
import android.util.Log
import app.agent.AgentHub
import app.agent.PhoneRingController
import app.agent.SessionController
import app.hudtheme.HudThemeUtils
import app.motion.peakNodShakeRates
import app.permission.AppState

/** 按 taskId 分派执行的后台任务。 */
class BackgroundTask2(
    val taskId: Int
) : Runnable {

    /** 默认任务：动作规则检测（taskId 7）。 */
    constructor() : this(7)

    override fun run() {
        when (taskId) {
            0 -> GlassesProcessBridge.reportSteps()
            1 -> {
                GlassesProcessBridge.sending.set(false)
                GlassesProcessBridge.reportSteps()
            }
            2 -> HudDataHub.scheduleFlush()
            3 -> {
                // 采集器闲置 10 分钟且没有活跃采集时停止传感器
                if (HudDataHub.collectorsRunning.get()) {
                    val idle = SystemClock.elapsedRealtime() - HudDataHub.lastCollectorActivityMs
                    // The threshold is 10 * 60_000 = 600000 ms on the monotonic clock.
                    // compareAndSet lets only one caller flip collectorsRunning to false, so the
                    // teardown runs once per stop.
                    if (idle >= 10 * 60_000L && !HudDataHub.collectKeysActive && HudDataHub.collectorsRunning.compareAndSet(true, false)) {
                        val ctx = HudDataHub.context
                        if (ctx != null) {
                            (ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.let { lm ->
                                HudDataHub.gpsListener?.let { runCatching { lm.removeUpdates(it) } }
                                HudDataHub.gpsListener = null
                            }
                            (ctx.getSystemService(Context.SENSOR_SERVICE) as? SensorManager)?.let { sm ->
                                HudDataHub.stepListener?.let { runCatching { sm.unregisterListener(it) } }
                                HudDataHub.stepListener = null
                            }
                        }
                        HudDataHub.collectorTask?.cancel(false); HudDataHub.collectorTask = null
                        HudDataHub.setValue("gps_speed", ""); HudDataHub.setValue("gps_bearing", ""); HudDataHub.setValue("steps", ""); HudDataHub.setValue("music", "")
                        Log.i("HudDataHub", "hud collectors stopped (idle)")
                    }
                }
            }
            4 -> {
                val ctx = HudDataHub.context ?: return
                // Each null along the chain ends the task without changing the scene: no context,
                // no saved active_id, or no theme with that id.
                val activeId = ctx.getSharedPreferences("hud_themes_prefs", 0).getString("active_id", null) ?: return
                val theme = HudThemeUtils.listHudThemes(ctx).find { it.themeId == activeId } ?: return
                HudDataHub.setActiveScene(theme.dsl)
            }
            5 -> HudDataHub.scheduleFlush()
            6 -> {
                if (HudDataHub.collectorsRunning.get()) {
                    val ctx = HudDataHub.context ?: return
                    val am = ctx.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                    am?.let { HudDataHub.setValue("music", if (it.isMusicActive) "playing" else "paused") }
                }
            }
            7 -> {
                try {
                    val latest = ImuSampleBuffer.latestSample()
                    // A missing sample counts as infinitely old. A latest sample more than 2000 ms
                    // old means the IMU stream is stale, so no gesture is judged.
                    val age = if (latest == null) Long.MAX_VALUE else (System.currentTimeMillis() - latest.timestamp)
                    if (age > 2000L) return
                    val hits = ImuSampleBuffer.samplesSince(12_000L)
                    // Fewer than 8 samples in the last 12000 ms are too few to judge.
                    if (hits.size < 8) return
                    val hub = AgentHub.instance
                    if (hub.pendingApprovals.isNotEmpty()) {
                        // When approvalStartedAt is set, only samples after it count, so motion
                        // from before the prompt cannot answer it.
                        val window = if (MotionRuleRegistry.approvalStartedAt > 0L) hits.filter { it.timestamp > MotionRuleRegistry.approvalStartedAt } else hits
                        val (nod, shake) = window.peakNodShakeRates()
                        // The larger rate wins only if it reaches 25°/s. Nod 30 and shake 10
                        // confirms; nod 20 and shake 10, or equal rates, do nothing.
                        when {
                            nod > shake && nod >= 25.0f -> {
                                Log.i("MotionRuleEngine", "approval gesture: nod (nod=%.0f°/s shake=%.0f°/s) -> confirm".format(nod, shake))
                                hub.answerApproval(true)
                            }
                            shake > nod && shake >= 25.0f -> {
                                Log.i("MotionRuleEngine", "approval gesture: shake (nod=%.0f°/s shake=%.0f°/s) -> deny".format(nod, shake))
                                hub.answerApproval(false)
                            }
                        }
                    } else {
                        for (gesture in MotionRuleRegistry.enabledRules()) {
                            val isOn = MotionRuleRegistry.matches(gesture, hits)
                            // put returns the previous state, so a rule acts only on the tick it
                            // turns on. The new state is stored even when the cooldown blocks, so
                            // a gesture held past the cooldown does not fire later.
                            val wasOn = MotionRuleRegistry.ruleEdges.states.put(gesture.id, isOn) ?: false
                            if (isOn && !wasOn) {
                                val lastFirstTime = MotionRuleRegistry.lastFiredAt[gesture.id] ?: 0L
                                // Per-rule cooldown of 3000 ms: a rising edge 2500 ms after
                                // lastFiredAt is dropped.
                                if (System.currentTimeMillis() - lastFirstTime >= 3000L) {
                                    MotionRuleRegistry.fire(gesture)
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    Log.w("MotionRuleEngine", "tick failed", e)
                }
            }
            8 -> {
                AppState.handler = null
                // The dispatcher runs only when no holds remain.
                if (AppState.generation <= 0) AppState.dispatcher?.invoke()
            }
            9 -> {
                // Syncs only while playback is flagged active and the player exists and is
                // playing.
                if (SessionController.playbackActive) SessionController.player?.takeIf { it.isPlaying }?.let { SessionController.syncPlayback(it, true) }
            }
            else -> PhoneRingController.stopRinging()
        }
    }
}
