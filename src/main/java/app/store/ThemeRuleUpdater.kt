/*
 * Two callbacks edit the theme-scheduler rules, which are kept as a JSON array under "rules" in
 * private preferences. Each loads the current rules, writes back a changed list, reloads the rules
 * state and clears the selection; only the updater shows a toast.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.glasses2.AmbientRule

private class ThemeRuleUpdater(
    private val context: Context,
    private val rules: MutableState<List<AmbientRule>>,
    private val selectedRule: MutableState<AmbientRule?>
) : (AmbientRule) -> Unit {

    override fun invoke(updated: AmbientRule) {
        val prefs = context.getSharedPreferences(
            "hud_theme_scheduler_prefs",
            Context.MODE_PRIVATE
        )
        // Replaces any rule with the same id, or adds a new one, by filtering that id out and
        // appending updated at the end.
        val merged =
            app.glasses2.HudThemeScheduler.loadRules(context)
                .filter { it.id != updated.id } + updated
        prefs.edit()
            .putString(
                "rules",
                org.json.JSONArray(merged.map {
                    app.glasses2.HudThemeScheduler.toJson(it)
                }).toString()
            )
            .apply()
        // The state is reloaded through loadRules instead of reusing merged, so it holds whatever
        // loadRules returns after the write.
        rules.value =
            app.glasses2.HudThemeScheduler.loadRules(context)
        selectedRule.value = null
        app.text.ComposeHelpers.showToast(context, R.string.hud_rule_updated, context, 0)
    }
}

private class ThemeRuleDeleter(
    private val context: Context,
    private val rules: MutableState<List<AmbientRule>>,
    private val selectedRule: MutableState<AmbientRule?>
) : (String) -> Unit {

    override fun invoke(id: String) {
        val prefs = context.getSharedPreferences(
            "hud_theme_scheduler_prefs",
            Context.MODE_PRIVATE
        )
        // Deleting an unknown id leaves the list unchanged but still rewrites it.
        val filtered =
            app.glasses2.HudThemeScheduler.loadRules(context)
                .filter { it.id != id }
        prefs.edit()
            .putString(
                "rules",
                org.json.JSONArray(filtered.map {
                    app.glasses2.HudThemeScheduler.toJson(it)
                }).toString()
            )
            .apply()
        rules.value =
            app.glasses2.HudThemeScheduler.loadRules(context)
        selectedRule.value = null
    }
}
