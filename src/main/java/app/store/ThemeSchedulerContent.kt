/*
 * Renders a full-screen panel for managing HUD theme rules: a header with a close action, a switch
 * for automatic switching, a scrolling list of rule cards and an add button held at the bottom.
 * The caller owns every piece of state. The panel reads rules and themes, and writes
 * schedulerEnabled both to its state and to local preferences. It hands editingRule and showEditor
 * to DialogActionRunner instances, which the edit and add buttons invoke. Each card describes its
 * rule either as a condition or as a start-to-end range formatted by HudThemeScheduler.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import app.glasses.DialogActionRunner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.glasses2.AmbientRule
import app.glasses2.HudThemeScheduler
import app.text.AppColors

/**
 * Nothing here writes rules. The card list changes only when the caller replaces rules.value,
 * which recomposes the cards.
 */
@Composable
internal fun ThemeSchedulerContent(
    onDismiss: () -> Unit,
    context: Context,
    schedulerEnabled: MutableState<Boolean>,
    themes: List<String>,
    rules: MutableState<List<AmbientRule>>,
    editingRule: MutableState<AmbientRule?>,
    showEditor: MutableState<Boolean>
) {
    // Top arrangement, together with the weighted list below, keeps the header at the top and the
    // add button at the bottom of the padded screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background())
            .padding(20.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.hud_rules_title),
                modifier = Modifier.weight(1f),
                color = AppColors.textPrimary(),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // Closing only calls onDismiss. The switch has already saved its value, so closing
            // needs no save step for it.
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.close))
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.hud_rules_auto_switch),
                color = AppColors.textSecondary(),
                fontSize = 12.sp,
                modifier = Modifier.weight(1f)
            )
            // The handler writes schedulerEnabled and the stored flag the rule check reads.
            Switch(
                checked = schedulerEnabled.value,
                onCheckedChange = remember(context) {
                    { enabled: Boolean ->
                        schedulerEnabled.value = enabled
                        // apply() writes asynchronously to the private hud_theme_scheduler_prefs
                        // file under the key enabled. The lambda is remembered per context, so it
                        // keeps the schedulerEnabled instance that was captured when it was built.
                        context.getSharedPreferences("hud_theme_scheduler_prefs", Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply()
                    }
                }
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        // weight(1f) gives the list whatever height the header and button leave. verticalScroll
        // lets a long rule list scroll inside that space instead of pushing the button off screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top
        ) {
            // An empty list shows a hint text instead of any cards.
            if (rules.value.isEmpty()) {
                Text(
                    text = stringResource(R.string.hud_rules_empty),
                    color = AppColors.textSecondary(),
                    fontSize = 13.sp
                )
            } else {
                // Cards follow list order with no keys, so each card's remembered values are tied
                // to its position in the loop. The remember(rule) key still rebuilds the runner
                // when the rule at that position changes.
                rules.value.forEach { rule ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(AppColors.cardBackground())
                            .border(1.dp, AppColors.cardBorder(), RoundedCornerShape(12.dp))
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top
                        ) {
                            Text(
                                text = rule.themeName,
                                color = AppColors.textPrimary(),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                            Spacer(modifier = Modifier.height(2.dp))
                            // Only kind "state" is described by cond. Every other kind, including
                            // unexpected values, is described as a time rule built from startMin
                            // and endMin.
                            val desc = if (rule.kind == "state") {
                                stringResource(R.string.hud_rule_state_desc, rule.cond)
                            } else {
                                stringResource(
                                    R.string.hud_rule_time_desc,
                                    HudThemeScheduler.formatMinutes(rule.startMin),
                                    HudThemeScheduler.formatMinutes(rule.endMin)
                                )
                            }
                            Text(
                                text = desc,
                                color = AppColors.textSecondary(),
                                fontSize = 11.sp
                            )
                        }
                        // Keyed on rule, the runner is rebuilt only when the rule object changes.
                        // The wrapping lambda just invokes it, so the click does no work of its
                        // own.
                        ColoredTextSection(
                            label = stringResource(R.string.hud_rule_edit),
                            primary = true,
                            // A non-null editingRule opens the editor on this rule (DialogActionRunner 9).
                            onClick = remember(rule) { val edit = DialogActionRunner(rule, editingRule, showEditor, 9); { edit() } }
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // enabled follows themes.isNotEmpty(), so the add action can fire only when at least one
        // theme exists. remember(themes) rebuilds the runner whenever the theme list changes.
        Button(
            // Opens the editor for a new rule
            // A new time rule on the first theme (DialogActionRunner 10), as opposed to the edit callback on each card.
            onClick = remember(themes) { val add = DialogActionRunner(themes, editingRule, showEditor, 10); { add() } },
            modifier = Modifier.fillMaxWidth(),
            enabled = themes.isNotEmpty(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.accent(),
                contentColor = AppColors.background()
            )
        ) {
            Text(stringResource(R.string.hud_rule_add))
        }
    }
}
