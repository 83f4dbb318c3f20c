/*
 * Gathers HUD values by key name and pushes changed ones both to the glasses and to in-process
 * listeners. setValue stores a value and marks its key dirty, and scheduleFlush coalesces these
 * marks onto one single-thread scheduler. Flushes run at least 400 ms apart. flush sends the dirty
 * pairs over the live session's link when capability flags allow it, then hands every listener a
 * snapshot of all values. startCollectors registers location and step-counter listeners plus a
 * periodic task, but only if collectors were active recently or the active scene binds a collected
 * key. context must be set before collectors can start or battery refreshes can be queued.
 */
package app.glasses2

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import app.glasses.NamedThreadFactory
import app.host.AppSupport
import app.permission.PermissionChecker
import app.session.SessionManager
import app.ui.compose.ViewHelpers
import app.util.flattenPairs
import com.qualerix.cxr.Caps
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal object HudDataHub {
    private const val TAG = "HudDataHub"
    /**
     * If no flush has carried battery_glass for this long, flush queues a battery refresh task.
     */
    private const val BATTERY_REFRESH_INTERVAL_MS = 10 * 60_000L
    // 收集器空闲超时：超过该时长无人刷新且无活跃订阅时不再启动收集器。
    private const val COLLECTOR_IDLE_TIMEOUT_MS = 10 * 60_000L
    /**
     * If the active scene binds any of these keys, startCollectors may run even after the idle
     * timeout.
     */
    private val collectKeys = setOf("gps_speed", "gps_bearing", "steps", "music")

    internal var context: Context? = null
    private val latestValues = ConcurrentHashMap<String, String>()
    /**
     * Besides the time of the last change, a key's presence here also tells setValue that the key
     * has been recorded at least once.
     */
    private val updatedAt = ConcurrentHashMap<String, Long>()
    /**
     * Keys waiting to be sent by the next flush.
     */
    private val dirtyKeys = ConcurrentHashMap.newKeySet<String>()
    /**
     * True while a flush run is queued or running, so bursts of setValue calls enqueue at most one
     * run.
     */
    private val flushPending = AtomicBoolean(false)
    private val scheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(4))
    /**
     * Only the scheduler thread reads and writes this, inside scheduleFlush, so it needs no
     * volatile.
     */
    private var lastFlushAtElapsedMs: Long = 0L
    internal val collectorsRunning = AtomicBoolean(false)
    @Volatile private var lastBatteryPushElapsedMs: Long = 0L
    @Volatile internal var lastCollectorActivityMs: Long = 0L
    @Volatile internal var collectKeysActive = false
    /**
     * Stays -1 until a broadcast carrying a level arrives.
     */
    @Volatile private var lastBatteryPct: Int = -1
    @Volatile private var isCharging: Boolean = false
    internal var gpsListener: SpeedBearingListener? = null
    internal var stepListener: StepCounterListener? = null
    internal var collectorTask: ScheduledFuture<*>? = null
    internal val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            lastBatteryPct = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // Both the charging and the full status count as charging.
            isCharging =
                status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL
        }
    }

    /**
     * Called on the scheduler thread with a copy of all values; an exception from one listener is
     * swallowed and does not stop the others.
     */
    internal val listeners = CopyOnWriteArrayList<(Map<String, String>) -> Unit>()

    /**
     * Example: if the last flush ran at 1000 ms and this runs at 1150 ms, wait is 250, so a retry
     * is scheduled for about 1400 ms. The return skips the dirty-key check below, while finally
     * still clears the flag.
     */
    internal fun scheduleFlush() {
        if (!flushPending.compareAndSet(false, true)) return
        scheduler.execute m@{
            try {
                val now = SystemClock.elapsedRealtime()
                val wait = 400L - (now - lastFlushAtElapsedMs)
                if (wait > 0L) {
                    scheduler.schedule({
                        scheduleFlush()
                    }, wait, TimeUnit.MILLISECONDS)
                    return@m
                }
                lastFlushAtElapsedMs = SystemClock.elapsedRealtime()
                flush()
            } finally {
                // Cleared before the dirty check so that the follow-up scheduleFlush can claim the
                // flag again.
                flushPending.set(false)
            }
            // Picks up keys marked during the flush, or re-marked because their value changed; the
            // 400 ms spacing then delays that run.
            if (dirtyKeys.isNotEmpty()) {
                scheduleFlush()
            }
        }
    }

    private fun flush() {
        val drainedKeys = dirtyKeys.toList()
        if (drainedKeys.isEmpty()) return
        // A flush carrying battery_glass resets the battery timer. Otherwise, after ten minutes
        // one BackgroundTask(ctx, 0) is queued and the timer resets, so at most one is queued per
        // interval. With a null context nothing is queued, but the timer still resets.
        val includesBattery = "battery_glass" in drainedKeys
        if (includesBattery) {
            lastBatteryPushElapsedMs = SystemClock.elapsedRealtime()
        } else {
            val now = SystemClock.elapsedRealtime()
            if (now - lastBatteryPushElapsedMs >= BATTERY_REFRESH_INTERVAL_MS) {
                lastBatteryPushElapsedMs = now
                context?.let { ctx ->
                    scheduler.execute(BackgroundTask(ctx, 0))
                }
            }
        }
        val drained =
            drainedKeys.mapNotNull { key ->
                latestValues[key]?.let { key to it }
            }
        if (drained.isEmpty()) return
        // Sent keys are removed, then any key whose value changed since the copy was taken is
        // re-added. For example, steps drained as "10" but now "11" stays dirty, so a write that
        // raced the flush is not lost.
        dirtyKeys.removeAll(drained.map { it.first }.toSet())
        drained.forEach { (k, v) -> if (latestValues[k] != v) dirtyKeys.add(k) }
        Log.i(TAG, "hud data↓ ${drained.joinToString { "${it.first}=${it.second.take(80)}" }}")
        // Three possible results: with capabilities known, bit 0x400 decides; legacy mode gives
        // false; otherwise null. Only true sends, so the unknown case sends nothing.
        val sendHubData =
            if (AppSupport.hasCapabilities) {
                (AppSupport.capabilityFlags and 0x400) != 0
            } else if (AppSupport.legacyMode) {
                false
            } else {
                null
            }
        if (sendHubData == true) {
            val sess = SessionManager.instance.liveSession()
            sess?.let {
                val link = it.link
                if (link != null) {
                    val result =
                        runCatching {
                            // The session's sendLock keeps this write from interleaving with other
                            // senders that take the same lock; the payload is every element
                            // flattenPairs yields for the drained pairs, in order.
                            synchronized(it.sendLock) {
                                val caps = Caps()
                                drained.flattenPairs().forEach { kv -> caps.write(kv) }
                                CxrLink.sendCaps(link, "belvidex_hud_data", caps)
                            }
                        }
                    // The keys were already removed from dirtyKeys, so a failed send is not
                    // retried until the value changes again; listeners below still run.
                    result.exceptionOrNull()?.let { error ->
                        ViewHelpers.logWarning("send hud data failed: ", error.message, TAG)
                    }
                }
            }
        }
        if (listeners.isNotEmpty()) {
            // Copies all current values, not only the drained ones, so listeners see a map that
            // later writes cannot change.
            val snapshot = HashMap(latestValues)
            listeners.forEach { l ->
                runCatching { l(snapshot) }
            }
        }
    }

    internal fun setValue(
        key: String,
        value: String,
    ) {
        // The first value for a key counts as changed, because put returns null.
        val changed = latestValues.put(key, value) != value
        // Once a key has a timestamp, repeated identical values return here and trigger no flush.
        if (!changed && updatedAt.containsKey(key)) return
        updatedAt[key] = SystemClock.elapsedRealtime()
        dirtyKeys.add(key)
        scheduleFlush()
    }

    /** 本次生效场景的 condition 列表：场景为空或解析失败时按空列表处理（无需采集）。 */
    fun setActiveScene(sceneJson: String?) {
        val conds: List<String> =
            if (sceneJson.isNullOrBlank()) {
                emptyList()
            } else {
                runCatching {
                    SceneDsl.parse(emptySet(), sceneJson).elements.mapNotNull { it.bindKey }
                }.getOrDefault(emptyList())
            }
        // Only keys in collectKeys count: a scene binding steps sets this to true, and one binding
        // only other keys sets it to false. startCollectors runs either way.
        collectKeysActive = conds.any { it in collectKeys }
        startCollectors()
    }

    /**
     * On first use the activity time is 0, so unless the device has been up under ten minutes,
     * this returns at once unless a collected key is active. A call that passes refreshes the
     * timestamp, which keeps later calls allowed for another ten minutes.
     */
    fun startCollectors() {
        // 先判断空闲超时，再刷新收集器活动时间。
        // 空闲超时且无活跃订阅 → 不启。
        if (
            SystemClock.elapsedRealtime() - lastCollectorActivityMs >= COLLECTOR_IDLE_TIMEOUT_MS &&
            !collectKeysActive
        ) return
        lastCollectorActivityMs = SystemClock.elapsedRealtime()
        if (collectorsRunning.get()) return
        // get is a fast path; compareAndSet lets only one of several concurrent callers continue.
        if (!collectorsRunning.compareAndSet(false, true)) return
        val ctx = context
        if (ctx == null) {
            // Clearing the flag lets a later call retry once context is set.
            collectorsRunning.set(false)
            return
        }
        val hasLoc =
            PermissionChecker.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == 0 ||
                PermissionChecker.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == 0
        // Either location permission suffices. Updates arrive on the main looper, at most every
        // 5000 ms and 5 m. gpsListener is kept only if registration did not throw.
        if (hasLoc && gpsListener == null) {
            val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            lm?.let {
                val listener = SpeedBearingListener()
                try {
                    it.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        5000L,
                        5f,
                        listener,
                        Looper.getMainLooper(),
                    )
                    gpsListener = listener
                } catch (e: Exception) {
                    ViewHelpers.logWarning("gps listener register failed: ", e.message, TAG)
                }
            }
        }
        val hasAr =
            PermissionChecker.checkSelfPermission(ctx, Manifest.permission.ACTIVITY_RECOGNITION) == 0
        // stepListener is set only when registerListener returned true; with no step counter
        // sensor it stays null.
        if (hasAr && stepListener == null) {
            val sm = ctx.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            sm?.let { manager ->
                val sensor = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                if (sensor != null) {
                    val listener = StepCounterListener()
                    var ok = false
                    try {
                        ok = manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL, Handler(Looper.getMainLooper()))
                    } catch (e: Exception) {
                        ViewHelpers.logWarning("step counter register failed: ", e.message, TAG)
                    }
                    stepListener = if (ok) listener else null
                }
            }
        }
        // Created once, the task runs BackgroundTask2(6) first after 10 s and then 10 s after each
        // run ends.
        if (collectorTask == null) {
            collectorTask =
                scheduler.scheduleWithFixedDelay(
                    BackgroundTask2(6),
                    10_000L,
                    10_000L,
                    TimeUnit.MILLISECONDS,
                )
        }
        // Logged even when neither listener could be registered.
        Log.i(TAG, "hud collectors started (gps/steps/music)")
    }

}
