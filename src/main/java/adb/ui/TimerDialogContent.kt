/*
 * Builds the editor form for a timed task as a Compose column: a name field, a schedule mode with
 * its own inputs, an ordered list of action steps, a picker for adding a new step, and a save
 * button. Every value the form shows or edits lives in MutableState objects passed in by the
 * caller. Typing, mode switches and step edits therefore write straight back to the caller's state
 * and trigger recomposition of render. Only the draft inputs for a step being added are kept
 * locally with remember. On each recomposition the schedule fields are parsed and the active
 * mode's values are checked, and the save button is clickable only when the name, at least one
 * step and a valid schedule are all present. A click hands the parsed numbers and the shared
 * states to TaskEditorAction and invokes it at once.
 */
package adb.ui

import adb.R
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.text.AppText
import app.store.TaskEditorAction
import app.timer.TimerScheduler

/**
 * The constructor takes no copies: each parameter is a state holder owned by the caller, which
 * must keep the same instances across recompositions (for example with remember) or edits made
 * here are lost. model, onSave and result are never read in this class; they are only forwarded to
 * TaskEditorAction on save.
 */
class TimerDialogContent(
    private val context: Context,
    private val model: TimerScheduler,
    private val text: MutableState<String>,
    private val mode: MutableState<String>,
    private val intervalDuration: MutableState<String>,
    private val intervalCount: MutableState<String>,
    private val fixedHour: MutableState<String>,
    private val fixedMinute: MutableState<String>,
    private val repeatEnabled: MutableState<Boolean>,
    private val countdownDuration: MutableState<String>,
    private val steps: MutableState<List<TimerAction>>,
    private val actionType: MutableState<String>,
    private val actions: MutableState<List<String>>,
    private val errorState: MutableState<TimerTask?>,
    private val onSave: MutableState<List<TimerTask>>,
    private val result: MutableState<Boolean>
) {
    /**
     * Must be called from a composable scope; apart from the step drafts remembered below, it
     * keeps no state of its own.
     */
    @Composable fun render() {
        // Height is capped at 580 dp and the column scrolls vertically, so a long step list
        // scrolls inside the dialog instead of growing it.
        Column(
            modifier = Modifier.fillMaxWidth().heightIn(max = 580.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Text
            Column {
                Text(context.getString(R.string.timer_text_label), color = AppColors.secondaryText(), fontSize = 12.sp)
                // Each keystroke is written straight into the caller's text state, and the value
                // must be non-blank before saving is allowed.
                AppText.editableField(text.value, { text.value = it }, Modifier.fillMaxWidth(), context.getString(R.string.timer_text_hint), AppColors.accent(), 
                    false, true)
            }

            // Mode selector
            Column(verticalArrangement = Arrangement.Top) {
                Text(context.getString(R.string.timer_mode_label), color = AppColors.secondaryText(), fontSize = 12.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each pair maps a localized label to the fixed key stored in mode. The keys
                    // must match the branches of the when below and the scheduleValid check, or
                    // the chosen mode shows no inputs and can never be saved.
                    val modes = listOf(
                        Pair(context.getString(R.string.timer_mode_interval), "interval"),
                        Pair(context.getString(R.string.timer_mode_fixed_time), "fixed"),
                        Pair(context.getString(R.string.timer_mode_countdown), "countdown")
                    )
                    for ((label, m) in modes) {
                        // The highlight is derived from the shared state on every recomposition,
                        // so only the button whose key equals mode.value is tinted.
                        val isActive = mode.value == m
                        Box(
                            Modifier.height(36.dp).clip(AppColors.shape())
                                .background(if (isActive) AppColors.accent().copy(alpha=0.2f) else Color.Transparent)
                                .border(1.dp, if (isActive) AppColors.accent() else AppColors.border(), AppColors.shape())
                                .clickable { mode.value = m }
                                .padding(horizontal = 10.dp),
                            contentAlignment = Alignment.Center
                        ) { Text(label, color = if (isActive) AppColors.accent() else AppColors.primaryText(), fontSize = 12.sp) }
                    }
                }
            }
            // Mode-specific config
            when (mode.value) {
                "countdown" -> { Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(context.getString(R.string.timer_countdown_in), color = AppColors.secondaryText(), fontSize = 12.sp)
                    Spacer(Modifier.width(6.dp))
                    // "60" is only a placeholder. An empty field parses to null and blocks saving
                    // until a positive whole number of seconds is typed.
                    AppText.editableField(countdownDuration.value, { countdownDuration.value = it }, Modifier.width(80.dp), "60", AppColors.accent(), false, true)
                    Spacer(Modifier.width(4.dp)); Text(context.getString(R.string.ui_unit_seconds), color = AppColors.secondaryText(), fontSize = 12.sp)
                }}
                "interval" -> { Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(context.getString(R.string.timer_every), color = AppColors.secondaryText(), fontSize = 12.sp)
                    Spacer(Modifier.width(6.dp))
                    // Minutes between runs are parsed with toLongOrNull, so input such as "1.5" or
                    // an empty field keeps the schedule invalid.
                    AppText.editableField(intervalDuration.value, { intervalDuration.value = it }, Modifier.width(60.dp), "5", AppColors.accent(), false, true)
                    Spacer(Modifier.width(4.dp)); Text(context.getString(R.string.ui_unit_minutes), color = AppColors.secondaryText(), fontSize = 12.sp)
                    Spacer(Modifier.width(12.dp))
                    Text(context.getString(R.string.timer_repeat_label), color = AppColors.secondaryText(), fontSize = 12.sp)
                    Spacer(Modifier.width(6.dp))
                    // The number of runs must parse to an Int above zero, so "0" leaves save
                    // disabled.
                    AppText.editableField(intervalCount.value, { intervalCount.value = it }, Modifier.width(60.dp), "5", AppColors.accent(), false, true)
                    Spacer(Modifier.width(4.dp)); Text(context.getString(R.string.ui_unit_times), color = AppColors.secondaryText(), fontSize = 12.sp)
                }}
                "fixed" -> { Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(context.getString(R.string.timer_at_time), color = AppColors.secondaryText(), fontSize = 12.sp)
                    Spacer(Modifier.width(6.dp))
                    // Hour and minute are later checked against 0..23 and 0..59. So "24" or "60"
                    // disables save, while "7" and "5" are accepted without zero padding.
                    AppText.editableField(fixedHour.value, { fixedHour.value = it }, Modifier.width(50.dp), "8", AppColors.accent(), false, true)
                    Spacer(Modifier.width(4.dp)); Text(":", color = AppColors.primaryText(), fontSize = 14.sp)
                    Spacer(Modifier.width(4.dp))
                    AppText.editableField(fixedMinute.value, { fixedMinute.value = it }, Modifier.width(50.dp), "00", AppColors.accent(), false, true)
                    Spacer(Modifier.width(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The repeat flag is shown only in fixed mode, but its state is passed to
                        // TaskEditorAction in every mode with whatever value it last had.
                        Checkbox(checked = repeatEnabled.value, onCheckedChange = { repeatEnabled.value = it },
                            colors = CheckboxDefaults.colors(checkedColor = AppColors.accent()))
                        Text(context.getString(R.string.ui_label_repeat), color = AppColors.primaryText(), fontSize = 12.sp)
                    }
                }}
            }

            // === STEPS ===
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(context.getString(R.string.timer_sequence_label), color = AppColors.secondaryText(), fontSize = 12.sp)

                    // The weighted spacer takes the leftover width, pushing the removal hint to
                    // the right edge of the row.
                    Spacer(Modifier.weight(1f))

                    if (steps.value.isNotEmpty()) {
                        Text(context.getString(R.string.ui_label_tap_to_remove), color = AppColors.danger(), fontSize = 10.sp)
                    }
                }

                if (steps.value.isEmpty()) {
                    Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                        Text(context.getString(R.string.timer_empty_hint), color = AppColors.secondaryText(), fontSize = 13.sp)
                    }
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The index is captured per row, and a click rebuilds the list without
                        // that position. Only that one entry is removed, even if another step is
                        // equal to it, and the rows below are renumbered on the next
                        // recomposition. Example: removing index 1 from [A, B, C] gives [A, C],
                        // and C is then shown as "2.".
                        steps.value.forEachIndexed { idx, step ->
                            Row(
                                Modifier.fillMaxWidth().clip(AppColors.shape()).background(AppColors.accent().copy(alpha=0.05f))
                                    .border(1.dp, AppColors.accent().copy(alpha=0.15f), AppColors.shape())
                                    .clickable { steps.value = steps.value.filterIndexed { i, _ -> i != idx } }
                                    .padding(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text("${idx+1}.", modifier = Modifier.padding(end = 6.dp), color = AppColors.accent(), fontWeight = FontWeight.Bold, fontSize = 12.sp)
                                // The when is an expression with no else branch, so each
                                // TimerAction type needs a branch here. Free text is cut to 30
                                // characters before the label is put in front of it.
                                val desc = when (step) {
                                    is SendNotification -> "${context.getString(R.string.timer_label)}: ${step.content.take(30)}"
                                    is LaunchItem -> "${context.getString(R.string.timer_launch_label)}: ${step.packageName}"
                                    is SendRaw -> "${context.getString(R.string.timer_shell_label)}: ${step.command.take(30)}"
                                    is TapEvent -> "${context.getString(R.string.timer_tap_label)}: (${step.x}, ${step.y})"
                                    is SendKeyEvent -> "${context.getString(R.string.timer_key_label)}: ${step.key}"
                                    is TtsSpeak -> "TTS: " + step.text.take(30)
                                    is SendText -> "${context.getString(R.string.timer_text_step_label)}: ${step.text.take(30)}"
                                    is AiItem -> "AI: " + step.prompt.take(30)
                                }
                                // Weight 1 lets the description fill the space between the number
                                // and the cross, and an ellipsis ends it if it still does not fit
                                // on one line.
                                Text(desc, modifier = Modifier.weight(1f), color = AppColors.primaryText(), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                Text("✕", color = AppColors.danger().copy(alpha = 0.6f), fontSize = 12.sp)
                            }
                        }
                    }
                }
            }

            // === ADD STEP ===
            Text(context.getString(R.string.timer_add_step_label), color = AppColors.secondaryText(), fontSize = 12.sp)
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Only these five step kinds can be added from this form. The TTS, text and AI
                // kinds handled above can appear in the list but have no button here.
                for ((label, type) in listOf(
                    Pair(context.getString(R.string.timer_label), "notify"), Pair(context.getString(R.string.timer_launch_label), "launch"),
                    Pair(context.getString(R.string.timer_shell_label), "shell"), Pair(context.getString(R.string.timer_tap_label), "tap"),
                    Pair(context.getString(R.string.timer_key_label), "key")
                )) {
                    val isActive = actionType.value == type
                    Box(
                        Modifier.height(36.dp).clip(AppColors.shape())
                            .background(if (isActive) AppColors.accent().copy(alpha=0.2f) else Color.Transparent)
                            .border(1.dp, if (isActive) AppColors.accent() else AppColors.border(), AppColors.shape())
                            .clickable { actionType.value = type }
                            .padding(horizontal = 10.dp),
                        contentAlignment = Alignment.Center
                    ) { Text(label, color = if (isActive) AppColors.accent() else AppColors.primaryText(), fontSize = 12.sp) }
                }
            }

            // Input row for the selected step type
            when (actionType.value) {
                "notify" -> {
                    // The drafts are remembered inside this branch. Switching to another step type
                    // drops them from composition, and they start empty when the branch is shown
                    // again.
                    val notifyTitle = remember { mutableStateOf("") }
                    val notifyMessage = remember { mutableStateOf("") }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AppText.editableField(notifyTitle.value, { notifyTitle.value = it }, Modifier.weight(1f), context.getString(R.string.timer_notify_title_hint), AppColors.accent(), false, true)
                        Spacer(Modifier.width(6.dp))
                        AppText.editableField(notifyMessage.value, { notifyMessage.value = it }, Modifier.weight(1f), context.getString(R.string.timer_notify_message_hint), AppColors.accent(), false, true)
                        Spacer(Modifier.width(6.dp))
                        // Only the message is required; an empty title is still accepted.
                        AddButton(enabled = notifyMessage.value.isNotBlank()) {
                            // The step is appended by assigning a new list rather than mutating
                            // the old one, which is what makes the state notify Compose. The draft
                            // fields are cleared only after the step is added.
                            steps.value = steps.value + SendNotification(notifyTitle.value, notifyMessage.value)
                            notifyTitle.value = ""
                            notifyMessage.value = ""
                        }
                    }
                }
                "launch" -> {
                    val launchPackage = remember { mutableStateOf("") }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AppText.editableField(launchPackage.value, { launchPackage.value = it }, Modifier.weight(1f), context.getString(R.string.timer_launch_hint), AppColors.accent(), false, true)
                        Spacer(Modifier.width(6.dp))
                        AddButton(enabled = launchPackage.value.isNotBlank()) {
                            steps.value = steps.value + LaunchItem(launchPackage.value)
                            launchPackage.value = ""
                        }
                    }
                    // Suggestions appear only when the caller has supplied package names, and at
                    // most the first eight are shown.
                    if (actions.value.isNotEmpty()) {
                        Spacer(Modifier.height(4.dp))
                        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            for (pkg in actions.value.take(8)) {
                                // Tapping a chip only fills the package field, so the add button
                                // still has to be pressed. Each chip shows the text after the last
                                // dot, so "com.example.mail" appears as "mail".
                                Box(
                                    Modifier.height(32.dp).clip(AppColors.shape())
                                        .background(AppColors.accent().copy(alpha=0.05f))
                                        .border(1.dp, AppColors.accent().copy(alpha=0.2f), AppColors.shape())
                                        .clickable { launchPackage.value = pkg }
                                        .padding(horizontal = 8.dp),
                                    contentAlignment = Alignment.Center
                                ) { Text(pkg.substringAfterLast('.'), color = AppColors.secondaryText(), fontSize = 10.sp, maxLines = 1) }
                            }
                        }
                    }
                }
                "shell" -> {
                    val shellCommand = remember { mutableStateOf("") }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AppText.editableField(shellCommand.value, { shellCommand.value = it }, Modifier.weight(1f), context.getString(R.string.timer_shell_hint), AppColors.accent(), false, true)
                        Spacer(Modifier.width(6.dp))
                        AddButton(enabled = shellCommand.value.isNotBlank()) {
                            // The command is stored exactly as typed, without trimming; only a
                            // blank field is refused.
                            steps.value = steps.value + SendRaw(shellCommand.value)
                            shellCommand.value = ""
                        }
                    }
                }
                "tap" -> {
                    val tapX = remember { mutableStateOf("") }
                    val tapY = remember { mutableStateOf("") }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(context.getString(R.string.timer_tap_x_label), color = AppColors.secondaryText(), fontSize = 12.sp)
                        Spacer(Modifier.width(4.dp))
                        AppText.editableField(tapX.value, { tapX.value = it }, Modifier.width(60.dp), "0", AppColors.accent(), false, true)
                        Spacer(Modifier.width(8.dp))
                        Text(context.getString(R.string.timer_tap_y_label), color = AppColors.secondaryText(), fontSize = 12.sp)
                        Spacer(Modifier.width(4.dp))
                        AppText.editableField(tapY.value, { tapY.value = it }, Modifier.width(60.dp), "0", AppColors.accent(), false, true)
                        Spacer(Modifier.width(6.dp))
                        // Both fields must be non-blank, but each one is parsed with toIntOrNull
                        // and falls back to 0. So "12a" and "300" become a tap at (0, 300).
                        AddButton(enabled = tapX.value.isNotBlank() && tapY.value.isNotBlank()) {
                            steps.value = steps.value + TapEvent(tapX.value.toIntOrNull() ?: 0, tapY.value.toIntOrNull() ?: 0)
                            tapX.value = ""
                            tapY.value = ""
                        }
                    }
                }
                "key" -> {
                    val keyCode = remember { mutableStateOf("") }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AppText.editableField(keyCode.value, { keyCode.value = it }, Modifier.weight(1f), context.getString(R.string.timer_key_hint), AppColors.accent(), false, true)
                        Spacer(Modifier.width(6.dp))
                        // The button is enabled for any non-blank text, including text that will
                        // end up stored as key 0.
                        AddButton(enabled = keyCode.value.isNotBlank()) {
                            // Text that is not a number, such as "home", is stored as key 0.
                            steps.value = steps.value + SendKeyEvent(keyCode.value.toIntOrNull() ?: 0)
                            keyCode.value = ""
                        }
                    }
                }
            }

            // Every field is parsed on each recomposition, including those of inactive modes. Only
            // the active mode's values decide validity, but all five results, null or not, are
            // passed to TaskEditorAction.
            val intervalMinutes = intervalDuration.value.toLongOrNull()
            val repeatCount = intervalCount.value.toIntOrNull()
            val hour = fixedHour.value.toIntOrNull()
            val minute = fixedMinute.value.toIntOrNull()
            val countdownSeconds = countdownDuration.value.toLongOrNull()
            // Example: in fixed mode, hour "8" and minute "00" parse to 8 and 0, both in range, so
            // the schedule is valid even if the interval fields are empty. A mode key not listed
            // here always yields false.
            val scheduleValid = when (mode.value) {
                "interval" -> intervalMinutes != null && intervalMinutes > 0 && repeatCount != null && repeatCount > 0
                "fixed" -> hour != null && hour in 0..23 && minute != null && minute in 0..59
                "countdown" -> countdownSeconds != null && countdownSeconds > 0
                else -> false
            }
            // All three conditions are evaluated again whenever any state they read changes, so
            // the save button turns on and off as the user types.
            val canSave = text.value.isNotBlank() && steps.value.isNotEmpty() && scheduleValid

            // Save button
            Box(
                Modifier.fillMaxWidth().height(44.dp).clip(AppColors.shape())
                    .background(AppColors.accent())
                    .clickable(enabled = canSave) {
                        // The action object is built from the parsed values and the shared states,
                        // then called at once through its invoke operator. A new object is created
                        // on each click, so nothing carries over between saves through it.
                        TaskEditorAction(intervalMinutes, repeatCount, hour, minute, countdownSeconds, model, mode, repeatEnabled,
                            errorState, text, steps, onSave, result, intervalDuration, intervalCount, fixedHour,
                            fixedMinute, countdownDuration, actionType)()
                    }
                    .padding(horizontal = 24.dp),
                contentAlignment = Alignment.Center
            ) {
                // The label uses the update text whenever errorState holds a TimerTask, and the
                // create text when it is null.
                Text(
                    context.getString(if (errorState.value != null) R.string.timer_update else R.string.timer_create),
                    color = AppColors.onAccent(), fontSize = 15.sp, fontWeight = FontWeight.Bold
                )
            }
        }
    }

    // "+" button that appends the current input as a step
    @Composable private fun AddButton(enabled: Boolean, onClick: () -> Unit) {
        // A false enabled value only blocks the click; the styling stays the same, so the button
        // looks alike in both states.
        Box(
            Modifier.height(36.dp).clip(AppColors.shape())
                .background(AppColors.accent().copy(alpha=0.2f))
                .border(1.dp, AppColors.accent(), AppColors.shape())
                .clickable(enabled = enabled) { onClick() }
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center
        ) { Text("+", color = AppColors.accent(), fontSize = 18.sp, fontWeight = FontWeight.Bold) }
    }

}
