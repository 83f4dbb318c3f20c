package app.glasses2

import android.content.Context
import android.util.Log
import android.widget.Toast
import app.glasses.NamedThreadFactory
import app.motion.peakNodShakeRates
import app.tasks.TaskRunner
import org.json.JSONArray
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.asin

/**
 * Head-gesture rules: each runs an agent tool when the glasses' IMU shows its gesture
 * ([MotionRuleNames.gestureNames]: nod, shake, still, pitch_over). Rules are kept in the
 * `motion_rules` preferences (`rules`: JSON array of id, name, gesture, enabled, tool, args);
 * BackgroundTask2 7 evaluates them on rising edges with a 3 s cooldown, or answers a pending
 * approval by nod/shake from [approvalStartedAt].
 */
object MotionRuleRegistry {
    /** One rule: [toolName] runs with [json] as arguments when [gesture] is seen. */
    class MotionRule(val id: String, val name: String, val gesture: String, val enabled: Boolean, val toolName: String, val json: String)

    /** Whether each rule's gesture held at the last tick (edge detection). */
    class RuleEdges {
        val states = ConcurrentHashMap<String, Boolean>()
    }

    val ruleEdges = RuleEdges()
    val lastFiredAt = ConcurrentHashMap<String, Long>()

    /** When the pending approval began; motion before it does not answer it (0: unknown). */
    @Volatile var approvalStartedAt = 0L

    @Volatile private var rules: List<MotionRule> = emptyList()
    @Volatile private var context: Context? = null
    private val executor = Executors.newSingleThreadExecutor(NamedThreadFactory(6))

    @JvmStatic
    fun loadRules(ctx: Context) {
        context = ctx.applicationContext
        val raw = ctx.getSharedPreferences("motion_rules", Context.MODE_PRIVATE).getString("rules", null) ?: "[]"
        rules = runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                MotionRule(o.getString("id"), o.optString("name"), o.optString("gesture"), o.optBoolean("enabled", true), o.optString("tool"), o.optString("args", "{}"))
            }
        }.getOrElse { Log.w(TAG, "motion rules unreadable: ${it.message}"); emptyList() }
    }

    /** Forgets edge and cooldown state of rules that are gone. */
    fun syncRules() {
        val ids = rules.map { it.id }.toSet()
        ruleEdges.states.keys.retainAll(ids)
        lastFiredAt.keys.retainAll(ids)
    }

    fun enabledRules(): List<MotionRule> = rules.filter { it.enabled }

    /** Enabled rules on a gesture the engine knows: while any exist the glasses stream their IMU. */
    fun armedRules(): List<MotionRule> = enabledRules().filter { it.gesture in MotionRuleNames.gestureNames }

    /** Whether [samples] (the last 12 s, oldest first) show [rule]'s gesture now. */
    fun matches(rule: MotionRule, samples: List<*>): Boolean {
        val now = System.currentTimeMillis()
        val recent = samples.filterIsInstance<ImuSample>().filter { now - it.timestamp <= 2000L }
        if (recent.isEmpty()) return false
        val (nod, shake) = recent.peakNodShakeRates()
        return when (rule.gesture) {
            "nod" -> nod > shake && nod >= 25f
            "shake" -> shake > nod && shake >= 25f
            "still" -> recent.size >= 8 && nod < 5f && shake < 5f
            "pitch_over" -> recent.last().let { q -> abs(Math.toDegrees(asin((2 * (q.quatW * q.quatX - q.quatY * q.quatZ)).coerceIn(-1f, 1f).toDouble()))) >= 30.0 }
            else -> false
        }
    }

    /** Runs [rule]'s tool (TaskRunner 9) off the engine's thread. */
    fun fire(rule: MotionRule) {
        lastFiredAt[rule.id] = System.currentTimeMillis()
        val ctx = context ?: return
        Log.i(TAG, "rule fired: ${rule.name} (${rule.gesture}) -> ${rule.toolName}")
        executor.execute(TaskRunner(9, rule, ctx))
    }

    /** A rule's outcome, shown to the user. */
    fun report(text: String) {
        Log.i(TAG, text)
        val ctx = context ?: return
        android.os.Handler(android.os.Looper.getMainLooper()).post { Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show() }
    }

    private const val TAG = "MotionRuleEngine"
}
