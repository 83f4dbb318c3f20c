package app.glasses2

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.actions.GlassHudToolProvider
import app.briefing.ReminderUtils
import app.host.ConditionParser
import app.hudtheme.HudThemeUtils
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.Executors

/**
 * The HUD theme scheduler: rules (AmbientRule) kept as JSON under "rules" in the prefs
 * "hud_theme_scheduler_prefs", switched on by "enabled" there. While on, the first rule that
 * holds (state rules before time rules) has its theme applied on the glasses when it starts to
 * hold: checked each minute and whenever the HUD data changes.
 */
object HudThemeScheduler {
    private const val PREFS = "hud_theme_scheduler_prefs"

    /** The latest HUD data values (HudDataHub), which state rules are checked against. */
    @Volatile
    private var values: Map<String, String> = emptyMap()

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun loadRules(context: Context): List<AmbientRule> = runCatching {
        val a = JSONArray(prefs(context).getString("rules", "[]"))
        (0 until a.length()).map { a.getJSONObject(it) }.map {
            AmbientRule(it.getString("id"), it.optString("kind", "time"), it.optString("theme"), it.optInt("start"), it.optInt("end"), it.optString("cond"))
        }
    }.getOrDefault(emptyList())

    fun toJson(rule: AmbientRule): JSONObject = JSONObject().put("id", rule.id).put("kind", rule.kind).put("theme", rule.themeName)
        .put("start", rule.startMin).put("end", rule.endMin).put("cond", rule.cond)

    private fun save(context: Context, rules: List<AmbientRule>) {
        prefs(context).edit().putString("rules", JSONArray(rules.map(::toJson)).toString()).apply()
    }

    /** Stores [rule], in place of the rule with its id if there is one. */
    fun addOrReplace(context: Context, rule: AmbientRule) {
        val rules = loadRules(context)
        save(context, if (rules.any { it.id == rule.id }) rules.map { if (it.id == rule.id) rule else it } else rules + rule)
    }

    fun remove(context: Context, id: String) = save(context, loadRules(context).filter { it.id != id })

    /** Minutes since midnight as HH:mm, e.g. 425 → "07:05". */
    fun formatMinutes(minutes: Int): String = String.format("%02d:%02d", minutes / 60, minutes % 60)

    /** The rule that holds at [nowMs] for the HUD data [values]: a state rule first, else a time rule. */
    fun activeRule(rules: List<AmbientRule>, nowMs: Long, values: Map<String, String>): AmbientRule? {
        val time = Instant.ofEpochMilli(nowMs).atZone(ZoneId.systemDefault())
        return rules.firstOrNull { it.kind == "state" && ConditionParser.matches(it.cond, values) }
            ?: rules.firstOrNull { it.kind == "time" && ReminderUtils.isInTimeRange(time.hour, time.minute, it.startMin, it.endMin) }
    }

    /**
     * The rule check: with the scheduler on, applies the theme of the rule that holds now when it
     * is not the one last applied; a rule whose theme did not go up is tried again next time.
     */
    @Synchronized
    fun check(context: Context, nowMs: Long = System.currentTimeMillis()) {
        val prefs = prefs(context)
        if (!prefs.getBoolean("enabled", false)) return
        val rule = activeRule(loadRules(context), nowMs, values)
        if (rule?.id == prefs.getString("last_rule", null)) return
        val theme = rule?.let { HudThemeUtils.findTheme(context, it.themeName) }
        if (rule != null && (theme == null || GlassHudToolProvider.applyScene(context, theme.dsl, theme.themeId) != null)) return
        prefs.edit().putString("last_rule", rule?.id).apply()
    }

    /** New HUD data [values] (HudDataHub's listener): the rule check on them. */
    fun onHudData(context: Context, values: Map<String, String>) {
        this.values = values
        check(context)
    }

    /** Starts the rule check: every minute, and on each HUD data change. */
    fun start(context: Context) {
        val app = context.applicationContext
        HudDataHub.listeners += { onHudData(app, it) }
        val worker = Executors.newSingleThreadExecutor { Thread(it, "hud-theme-rules").apply { isDaemon = true } }
        val main = Handler(Looper.getMainLooper())
        lateinit var minute: Runnable
        minute = Runnable {
            worker.execute { runCatching { check(app) } }
            main.postDelayed(minute, 60_000L)
        }
        main.postDelayed(minute, 60_000L)
    }
}
