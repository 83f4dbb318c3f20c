/*
 * Renders the body of the HUD rule editor as a vertically scrolling column in which every input
 * writes straight into a MutableState passed in by the caller, so the caller owns all values and
 * reads them back itself. Two chips set mode to "time" or "state", and that value decides whether
 * start and end fields or a single tag field appear under the keyword field. Suggestions, when
 * there are any, appear as chips that overwrite the keyword, and a non-null error is shown last.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

/** HUD 规则编辑器的正文：条件类型、关键词（附候选项）、时间段或状态标签，以及错误提示。 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun HudRuleEditorContent(suggestions: List<String>, mode: MutableState<String>, keyword: MutableState<String>, start: MutableState<String>, end: MutableState<String>, tag: MutableState<String>, error: MutableState<String?>) {
    Column(Modifier.verticalScroll(rememberScrollState())) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Mode is compared against literal strings; any value other than "time", including an
            // unknown one, shows the tag branch below, and in that case neither chip is drawn as
            // selected.
            kindChip(stringResource(R.string.hud_rule_kind_time), mode.value == "time") { mode.value = "time" }
            kindChip(stringResource(R.string.hud_rule_kind_state), mode.value == "state") { mode.value = "state" }
        }
        Spacer(Modifier.height(10.dp))

        // Local helper used for the keyword field; label is a string resource id that is resolved
        // during composition.
        @Composable fun field(state: MutableState<String>, label: Int) {
            OutlinedTextField(
                value = state.value, onValueChange = { state.value = it },
                label = { Text(stringResource(label)) }, singleLine = true,
                modifier = Modifier.fillMaxWidth(), colors = dialogFieldColors()
            )
        }
        field(keyword, R.string.hud_rule_keyword)
        if (suggestions.isNotEmpty()) {
            Text(stringResource(R.string.hud_rule_suggest), color = AppColors.secondaryText, fontSize = 11.sp)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Tapping a suggestion replaces the whole keyword, and a chip shows as selected
                // only when the keyword equals that name exactly.
                suggestions.forEach { name ->
                    kindChip(name, keyword.value == name) { keyword.value = name }
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        // Switching mode only hides fields, and start, end and tag keep their values in their
        // states, so switching back shows them again.
        if (mode.value == "time") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = start.value, onValueChange = { start.value = it },
                    label = { Text(stringResource(R.string.hud_rule_start)) }, singleLine = true,
                    modifier = Modifier.weight(1f), colors = dialogFieldColors()
                )
                OutlinedTextField(
                    value = end.value, onValueChange = { end.value = it },
                    label = { Text(stringResource(R.string.hud_rule_end)) }, singleLine = true,
                    modifier = Modifier.weight(1f), colors = dialogFieldColors()
                )
            }
            // The hint resource is formatted with the sample times 22:00 and 07:00, and the
            // appended text says that a start later than the end means the range crosses midnight.
            Text(
                stringResource(R.string.hud_rule_time_hint, "22:00", "07:00") +
                    "（开始晚于结束 = 跨零点）",
                color = AppColors.secondaryText, fontSize = 11.sp
            )
        } else {
            OutlinedTextField(
                value = tag.value, onValueChange = { tag.value = it },
                label = { Text(stringResource(R.string.hud_rule_tag)) }, singleLine = true,
                modifier = Modifier.fillMaxWidth(), colors = dialogFieldColors()
            )
            Text(stringResource(R.string.hud_rule_state_hint), color = AppColors.secondaryText, fontSize = 11.sp)
        }
        // A null error hides both the spacer and the message, but an empty string still renders
        // them.
        error.value?.let {
            Spacer(Modifier.height(6.dp))
            Text(
                text = it, color = AppColors.errorColor, fontSize = 12.sp
            )
        }
    }
}
