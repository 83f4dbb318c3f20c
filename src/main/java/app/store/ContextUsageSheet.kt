/*
 * Draws a context-usage panel into the caller's column: a title, a usage bar with a percentage,
 * counts of kept messages and estimated tokens, optional last-turn and session figures,
 * conditional notes, and a row of actions. It keeps no state of its own. The caller supplies the
 * fill fraction and colour, owns the `expanded` flag, and receives every tap through one of four
 * callbacks. `expanded` is only read here, never written, so toggling it is left to whatever
 * handles `onToggleDetails`.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.agent.ContextUsage
import app.text.AppColors
import kotlin.math.roundToInt

/**
 * Expects `fraction` in 0..1, but only the bar clamps it; the label shows the raw value. For
 * example, 0.004 draws a 2% sliver labelled "0%", and 1.3 draws a full bar labelled "130%".
 */
@Composable
internal fun ColumnScope.ContextUsageSheet(
    usage: ContextUsage,
    expanded: MutableState<Boolean?>,
    fraction: Float,
    fillColor: Color,
    onToggleDetails: () -> Unit,
    onClearClick: () -> Unit,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 18.dp, end = 18.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            stringResource(R.string.chat_context_usage),
            color = AppColors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The track takes all row width left after the percentage label through `weight(1f)`.
            // `clip` comes before `background` so that both the grey track and the inner fill get
            // the rounded 3dp corners.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(AppColors.outline.copy(alpha = 0.30f))
            ) {
                // Filled part of the usage bar, never narrower than 2%
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction.coerceIn(0.02f, 1f))
                        .fillMaxHeight()
                        .background(fillColor)
                )
            }
            // Rounds the unclamped fraction to a whole percent, so 0.456 becomes "46%". The label
            // uses the same colour as the bar fill so the two read together.
            Text(
                "${(fraction * 100).roundToInt()}%",
                color = fillColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(start = 10.dp),
            )
        }
        Spacer(Modifier.height(12.dp))
        // Passes `kept` then `max` as format arguments, so the string resource must declare its
        // placeholders in that order; the token line below relies on the same ordering for
        // `estTokens` and `tokenBudget`.
        Text(
            stringResource(R.string.chat_context_stats, usage.kept, usage.max),
            color = AppColors.textSecondary,
            fontSize = 12.sp,
        )
        Text(
            stringResource(R.string.chat_context_tokens, usage.estTokens, usage.tokenBudget),
            color = AppColors.textSecondary,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 4.dp),
        )
        // The whole last-turn block is skipped when `lastTurn` is null. When input tokens are
        // known, the headline shows prompt plus output tokens, with missing output counted as 0,
        // so 1200 and 300 give 1500. Without input tokens it falls back to the output character
        // count.
        usage.lastTurn?.let { turn ->
            val head = turn.inputTokens?.let { input ->
                stringResource(
                    R.string.chat_context_last_turn_prompt,
                    input + (turn.outputTokens ?: 0),
                )
            } ?: stringResource(R.string.chat_context_last_turn, turn.outputChars)
            Text(
                head,
                color = AppColors.textSecondary,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 4.dp),
            )
            // Elapsed milliseconds become fractional seconds, so 2350 ms is passed as 2.35. The
            // model-call count is added only when it exceeds one. The parts are joined with a
            // middle dot, and an empty list yields an empty string, which suppresses the line
            // below.
            val subParts = buildList {
                turn.elapsedMs?.let { ms ->
                    add(stringResource(R.string.chat_context_turn_stats_elapsed, ms.toLong() / 1000.0))
                }
                turn.modelCalls
                    ?.takeIf { it.toInt() > 1 }
                    ?.let { calls -> add(stringResource(R.string.chat_context_turn_stats_calls, calls.toInt())) }
            }.joinToString(" · ")
            if (subParts.isNotEmpty()) {
                Text(
                    subParts,
                    color = AppColors.textSecondary,
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
        // Session totals add input and output tokens into one figure and show it beside the number
        // of turns that reported usage; the line is absent when `session` is null.
        usage.session?.let { totals ->
            Text(
                stringResource(
                    R.string.chat_context_session_usage,
                    totals.inputTokens + totals.outputTokens,
                    totals.turnsWithUsage,
                ),
                color = AppColors.textSecondary,
                fontSize = 11.sp,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        // Each note appears only while its flag on `usage` is set; the compression note uses the
        // warning colour and wider spacing so it stands out from the grey notes.
        if (usage.windowDriven) {
            Text(
                stringResource(R.string.chat_context_capacity_known_note),
                color = AppColors.textSecondary,
                fontSize = 11.sp,
                lineHeight = 15.sp,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        if (usage.compressed) {
            Text(
                stringResource(R.string.chat_context_compression_note),
                color = AppColors.warning,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        Spacer(Modifier.height(10.dp))
        Text(
            stringResource(R.string.chat_context_algorithm_note),
            color = AppColors.textSecondary,
            fontSize = 11.sp,
            lineHeight = 16.sp,
        )
        // Modifier order matters here: clipping before the border and `clickable` keeps the ripple
        // inside the rounded outline, and the final vertical padding sits inside the tap target,
        // enlarging it.
        Text(
            text = stringResource(R.string.chat_context_details),
            color = AppColors.accent,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp)
                .clip(RoundedCornerShape(8.dp))
                .border(1.dp, AppColors.outline, RoundedCornerShape(8.dp))
                .clickable(onClick = onToggleDetails)
                .padding(vertical = 9.dp),
        )
        // `expanded` is nullable, so the explicit comparison shows the helper only for `false`;
        // both `null` and `true` hide it.
        if (expanded.value == false) {
            Text(
                stringResource(R.string.chat_context_details_helper),
                color = AppColors.textSecondary,
                fontSize = 11.sp,
                modifier = Modifier.padding(top = 5.dp),
            )
        }
        // Styled exactly like the details toggle above but with a smaller top gap; tapping it only
        // calls `onClearClick`, so any confirmation happens in the caller.
        Text(
            stringResource(R.string.chat_clear_current_chat),
            color = AppColors.accent,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .clip(RoundedCornerShape(8.dp))
                .border(1.dp, AppColors.outline, RoundedCornerShape(8.dp))
                .clickable(onClick = onClearClick)
                .padding(vertical = 9.dp),
        )
        Spacer(Modifier.height(12.dp))
        // Both buttons get equal weight. Because the second one's start padding is applied after
        // its weight, the 8dp gap comes out of that button's own share of the width. Single-line
        // labels ellipsize rather than wrap on narrow screens.
        Row(modifier = Modifier.fillMaxWidth()) {
            Button(
                onClick = onPrimaryClick,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.accent,
                    contentColor = AppColors.onAccent,
                ),
            ) {
                Text(
                    stringResource(R.string.chat_advanced_settings),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Button(
                onClick = onSecondaryClick,
                modifier = Modifier.weight(1f).padding(start = 8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.secondaryContainer,
                    contentColor = AppColors.textPrimary,
                ),
            ) {
                Text(stringResource(R.string.chat_select_model), maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
