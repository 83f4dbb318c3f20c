/*
 * Renders a scrollable settings panel for proactive chat. It starts with a header that shows a
 * relation summary, the current delivery mode and whether sending is open right now. Below that
 * sit a grid of delivery-mode scenes and, unless the mode is MUTE, frequency options, the hour
 * window, per-feature rows, a quiet-op card and a digest toggle. The caller creates and owns every
 * piece of state and passes it to the constructor. The panel reads that state on each
 * recomposition and hands the same state objects to remembered action objects that serve as click
 * handlers. The header status comes from gateStatusText, which checks timestamps stored in
 * prefs.preferences.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.briefing.ReminderUtils
import app.briefing.ChatMode
import app.briefing.RepeatMode
import app.briefing.DeliveryMode
import app.chat.ChatActionTask
import app.glasses2.ChatScreenAction
import app.text.AppColors
import app.briefing.AppSettings
import java.time.LocalTime

/**
 * Holds only references to caller-owned state, so any change a click handler makes to these states
 * is what drives recomposition here.
 */
class ProactivePanel(
private val prefs: AppSettings,
private val mode: MutableState<DeliveryMode>,
private val selections: MutableState<Map<ChatMode, Boolean>>,
private val choice: MutableState<RepeatMode>,
private val startHour: State<Int>,
private val endHour: State<Int>,
private val leftCount: MutableState<Int>,
private val rightCount: MutableState<Int>,
private val expanded: MutableState<Boolean>,
private val count: MutableState<Int>
) {
@Composable
fun ColumnScope.Content() {
Column(
modifier = Modifier
.fillMaxWidth()
.verticalScroll(rememberScrollState())
.padding(start = 20.dp, end = 20.dp, bottom = 12.dp)
) {
Text(stringResource(R.string.proactive_title), color = AppColors.titleColor(), fontSize = 17.sp, fontWeight = FontWeight.Bold)
// 关系摘要
val snap = AppSettings.relationSnapshot
// The snapshot is null until relation data exists, and then the loading text is shown instead of
// streak and interaction counts.
val summaryText = if (snap == null) {
stringResource(R.string.proactive_relation_loading)
} else {
stringResource(R.string.proactive_relation_summary, snap.streakDays, snap.interactionsToday)
}
// One line with an ellipsis keeps a long translated summary from pushing the layout down.
Text(summaryText, color = AppColors.bodyColor(), fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
Spacer(Modifier.height(12.dp))

// 当前档位大字行
Row(
modifier = Modifier
.fillMaxWidth()
.clip(AppColors.cardShape)
.background(AppColors.cardBackground)
.border(1.dp, AppColors.borderColor(), AppColors.cornerShape())
.padding(horizontal = 16.dp, vertical = 12.dp),
verticalAlignment = Alignment.CenterVertically
) {
Column(modifier = Modifier.weight(1f)) {
Row(verticalAlignment = Alignment.CenterVertically) {
// A muted mode is drawn in body color rather than accent, so the header reads as inactive.
Text(
sceneLabel(mode.value),
color = if (mode.value == DeliveryMode.MUTE) AppColors.bodyColor() else AppColors.accentColor(),
fontSize = 15.sp, fontWeight = FontWeight.Bold
)
// The quota is only meaningful while something can be sent, so it is left out for MUTE.
if (mode.value != DeliveryMode.MUTE) {
Spacer(Modifier.width(8.dp))
Text(
quotaText(prefs, mode.value, selections.value, choice.value),
color = AppColors.bodyColor(), fontSize = 12.sp
)
}
}
Spacer(Modifier.height(4.dp))
Text(
gateStatusText(prefs, mode.value, startHour.value, endHour.value),
color = AppColors.bodyColor(), fontSize = 11.sp
)
}
}
Spacer(Modifier.height(14.dp))

// ── Part 1: 档位选择 ──────────────────────────────────────
sectionLabel(stringResource(R.string.proactive_level_section))
Spacer(Modifier.height(8.dp))
// Scenes are laid out two per row; for example, five scenes give rows of 2, 2 and 1.
DeliveryMode.scenes.chunked(2).forEach { row ->
Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
row.forEachIndexed { i, scene ->
if (i > 0) Spacer(Modifier.width(8.dp))
// The action object is keyed on scene and prefs, so it is rebuilt only when one of those changes,
// not on every recomposition.
val onSelect = remember(scene, prefs) {
ChatScreenAction(scene, prefs, mode, choice, selections)
}
levelCell(
modifier = Modifier.weight(1f),
label = sceneLabel(scene),
desc = sceneDescription(scene),
selected = scene == mode.value,
onClick = onSelect
)
}
// A lone last cell gets a weighted spacer beside it so it keeps half the row width instead of
// stretching across the whole row.
if (row.size == 1) Spacer(Modifier.weight(1f))
}
Spacer(Modifier.height(8.dp))
}

// ── Part 2: 功能开关（总开关关闭时隐藏）────────────────
if (mode.value == DeliveryMode.MUTE) {
Text(
stringResource(R.string.proactive_mute_hint),
modifier = Modifier.padding(top = 4.dp),
color = AppColors.bodyColor(), fontSize = 11.sp
)
} else {

// 闲聊频率
sectionLabel(stringResource(R.string.proactive_frequency_section))
Spacer(Modifier.height(8.dp))
Text(
idleChatHint(selections.value, choice.value, prefs),
color = AppColors.bodyColor(),
fontSize = 11.sp
)
Spacer(Modifier.height(8.dp))
// This uses the same two-per-row layout as the scene grid, including the spacer for an odd last
// option.
RepeatMode.options.chunked(2).forEach { row ->
Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
row.forEachIndexed { i, option ->
if (i > 0) Spacer(Modifier.width(8.dp))
val onSelect = remember(option, prefs) {
ChatActionTask(option, prefs, choice, selections, 12)
}
levelCell(
modifier = Modifier.weight(1f),
label = frequencyLabel(option),
desc = frequencyDescription(option),
selected = option == choice.value,
onClick = onSelect
)
}
if (row.size == 1) Spacer(Modifier.weight(1f))
}
Spacer(Modifier.height(8.dp))
}
Spacer(Modifier.height(6.dp))

// 闲聊时段
Row(
modifier = Modifier
.fillMaxWidth()
.clip(AppColors.cornerShape())
.background(AppColors.highlightBackground())
.border(1.dp, AppColors.borderColor(), AppColors.cornerShape())
.padding(horizontal = 16.dp, vertical = 10.dp),
verticalAlignment = Alignment.CenterVertically
) {
Column(modifier = Modifier.weight(1f)) {
Text(stringResource(R.string.proactive_hours_label), color = AppColors.titleColor(), fontSize = 14.sp)
Spacer(Modifier.height(2.dp))
Text(
stringResource(R.string.proactive_hours_hint),
color = AppColors.bodyColor(), fontSize = 11.sp
)
}
// Neither flag action has a remember key, so each is created once and kept for as long as this
// part stays in the composition.
val onToggleStart = remember { SetFlagAction(0, leftCount) }
timeText(onToggleStart, startHour.value)
Text(" – ", color = AppColors.bodyColor(), fontSize = 13.sp)
val onToggleEnd = remember { SetFlagAction(1, rightCount) }
timeText(onToggleEnd, endHour.value)
}
Spacer(Modifier.height(14.dp))
// Each feature row gets its own remembered callback over the shared selections map, so one toggle
// only ever routes through its own object.
val onSelectRitual = remember { StateUpdateLambda(15, selections) }
val onSelectBriefing = remember { StateUpdateLambda(16, selections) }
val onSelectCare = remember { StateUpdateLambda(17, selections) }
val onSelectFollowup = remember { StateUpdateLambda(11, selections) }
val onSelectIdleChat = remember { StateUpdateLambda(12, selections) }
val onSelectVision = remember { StateUpdateLambda(13, selections) }
val onSelectNotify = remember { StateUpdateLambda(14, selections) }
sectionLabel(stringResource(R.string.proactive_features_section))
Spacer(Modifier.height(8.dp))
featureRowDefault(selections.value, ChatMode.RITUAL, prefs, onSelectRitual)
featureRowDefault(selections.value, ChatMode.BRIEFING, prefs, onSelectBriefing)
featureRowDefault(selections.value, ChatMode.CARE, prefs, onSelectCare)
featureRowDefault(selections.value, ChatMode.FOLLOWUP, prefs, onSelectFollowup)
featureRowDefault(selections.value, ChatMode.IDLE_CHAT, prefs, onSelectIdleChat)
featureRowDefault(selections.value, ChatMode.VISION, prefs, onSelectVision)
featureRowDefault(selections.value, ChatMode.NOTIFY, prefs, onSelectNotify)

// The card appears only when the NOTIFY entry is exactly true; a missing entry (null) hides it
// just like false.
if (selections.value[ChatMode.NOTIFY] == true) {
val onClickQuiet = remember { SetSelectedAction(29, expanded) }
Row(
modifier = Modifier
.fillMaxWidth()
.padding(vertical = 4.dp)
.clip(AppColors.cornerShape())
.background(AppColors.highlightBackground())
.border(1.dp, AppColors.borderColor(), AppColors.cornerShape())
.clickable(onClick = onClickQuiet)
.padding(horizontal = 16.dp, vertical = 10.dp),
verticalAlignment = Alignment.CenterVertically
) {
Column(modifier = Modifier.weight(1f)) {
Text(
stringResource(R.string.quiet_op_card_title),
color = AppColors.titleColor(),
fontSize = 13.sp
)
Spacer(Modifier.height(2.dp))
// A count of zero shows the empty text instead of a count of 0.
Text(
if (count.value == 0) stringResource(R.string.quiet_op_card_empty) else stringResource(R.string.quiet_op_card_count, count.value),
color = AppColors.bodyColor(),
fontSize = 11.sp
)
}
Text(
"\u203A",
color = AppColors.bodyColor(), fontSize = 16.sp
)
}
}

// ── 夜间免扰（晨间摘要）────────────────────────────────
val title = stringResource(R.string.digest_title)
// The digest description reflects the current mode; a digestCount above zero is shown in the text,
// while zero or less shows the off text.
val desc = if (mode.value.digestCount > 0) {
stringResource(R.string.digest_desc_on, mode.value.digestCount)
} else {
stringResource(R.string.digest_desc_off)
}
// This value is read straight from prefs rather than from a state object, so the switch shows
// whatever prefs holds at this recomposition.
val checked = prefs.isQuietTimeEnabled
val onCheckedCallback = remember(prefs) { ProactiveGateCallback(prefs, 0) }
toggleRow(title, desc, checked, onCheckedCallback)

Text(
stringResource(R.string.proactive_quiet_hint),
modifier = Modifier.padding(top = 8.dp),
color = AppColors.bodyColor(), fontSize = 11.sp
)
}

Spacer(Modifier.height(8.dp))
}

}
}

/**
 * Picks one status line, checking MUTE first, then an active cooldown, then a response penalty,
 * then the hour window. A missing key defaults to 0, so its remaining time clamps to 0 and that
 * check is skipped. For example, if cooldown_until is now plus 300000 ms, the cooldown text wins
 * even when the penalty is also active. The clock is read during composition, and nothing here
 * schedules a refresh, so the text changes only when something else recomposes.
 */
@Composable
private fun gateStatusText(prefs: AppSettings, mode: DeliveryMode, startHour: Int, endHour: Int): String {
if (mode == DeliveryMode.MUTE) {
return stringResource(R.string.proactive_mute_hint)
}
val now = System.currentTimeMillis()
// Remaining cooldown and penalty time, clamped at zero
val cooldownLeft = (prefs.preferences.getLong("cooldown_until", 0L) - now).coerceAtLeast(0L)
val penaltyLeft = (prefs.preferences.getLong("resp_penalty_until", 0L) - now).coerceAtLeast(0L)
val toMinutes = remember { DurationToMinutes(0) }
val time = LocalTime.now()
return if (cooldownLeft > 0L) {
stringResource(R.string.proactive_gate_cooldown, toMinutes(cooldownLeft))
} else if (penaltyLeft > 0L) {
val minutes = toMinutes(penaltyLeft)
// Under two minutes, the soon text is given whole minutes from integer division; for example,
// 90000 ms gives 1 and 30000 ms gives 0.
if (minutes >= 2) {
stringResource(R.string.proactive_gate_penalty, minutes)
} else {
stringResource(R.string.proactive_gate_penalty_soon, (penaltyLeft / 60000L).toInt())
}
} else if (ReminderUtils.isWithinHours(time.hour, time.minute, startHour, endHour)) {
stringResource(R.string.proactive_gate_open)
} else {
stringResource(R.string.proactive_gate_closed)
}
}
