/*
 * Shows how much of the model's context window a chat has used, first as a small tappable icon and
 * then as a modal bottom sheet with the figures and actions. The chip and the sheet both map
 * ContextUsage.usageFraction() to a tint using the same 0.6 and 0.85 thresholds, and differ only
 * in their lowest band. The sheet draws a card with a percentage, a bar and four token rows using
 * the private helpers below. It then passes the same fraction and tint to the ContextUsageSheet
 * overload for the remaining panel. Starting a new session is held in local state and confirmed by
 * an AlertDialog before the sheet closes and the callback runs.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DonutLarge
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.agent.ContextUsage
import com.belvidex.phone.R
import app.text.AppColors as AppPalette

/** Small context-usage icon, tinted by how full the context window is; hidden when usage is unavailable. */
@Composable
internal fun ContextChip(
    usage: ContextUsage,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returning before emitting anything leaves no layout slot, so callers get no chip at all, not
    // an empty box, when usage is unavailable.
    if (!usage.available) return
    val fraction = usage.usageFraction()
    // Branches are checked from the top, so the higher threshold must come first: 0.9 gives
    // warning, 0.7 gives brand, and 0.4 gives the secondary text colour.
    val tint = when {
        fraction >= 0.85f -> AppPalette.warning()
        fraction >= 0.6f -> AppPalette.brand()
        else -> AppPalette.textSecondary()
    }
    // Clip comes before clickable so the ripple stays inside the rounded corners, and padding
    // comes before size so the 16dp icon sits inside a larger touch area.
    Icon(
        imageVector = Icons.Outlined.DonutLarge,
        contentDescription = stringResource(R.string.context_usage_chip),
        modifier = modifier
            .clip(RoundedCornerShape(6.dp))
            .clickable { onClick() }
            .padding(horizontal = 6.dp, vertical = 5.dp)
            .size(16.dp),
        tint = tint,
    )
}

/** Context-usage bottom sheet: token breakdown, the Compact action, then the usage details
 *  (ContextUsageSheet.kt's panel) with the new-session action, the session-trace entry, the
 *  advanced settings and the model pick. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ContextUsageSheet(
    usage: ContextUsage,
    onCompact: () -> Unit,
    onNewSession: () -> Unit,
    onOpenTrace: () -> Unit,
    onDismiss: () -> Unit,
    onAdvancedSettings: () -> Unit = {},
    onPickModel: () -> Unit = {},
) {
    // Holds the action waiting for confirmation, and null means no dialog. Only the new-session
    // click writes it. Cancel and outside dismissal reset it to null, while confirm resets it,
    // dismisses the sheet, and then runs the captured action.
    val pendingAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    // Unlike the chip, the sheet has no early return when usage is unavailable: it still renders,
    // and only the Compact button is disabled.
    val fraction = usage.usageFraction()
    // The thresholds match the chip, but the lowest band uses the success colour, so 0.3 is tinted
    // differently here than on the chip, which uses the secondary text colour.
    val tint = when {
        fraction >= 0.85f -> AppPalette.warning()
        fraction >= 0.6f -> AppPalette.brand()
        else -> AppPalette.success()
    }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(),
        containerColor = AppPalette.surface1(),
        contentColor = AppPalette.onSurface(),
    ) {
        ChatSheetCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.chat_context_sheet_title), color = AppPalette.textPrimary(), fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.weight(1f))
                // toInt truncates toward zero, so 0.857 shows 85% and anything under 0.01 shows
                // 0%.
                Text("${(fraction * 100).toInt()}%", color = tint, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(8.dp))
            // Fraction and tint are computed once above and shared by the percentage label, this
            // bar and the overload call below, so all three always agree.
            ContextTokenBar(fraction, tint)
            Spacer(Modifier.height(8.dp))
            // Each row shows a field of usage as it is; no total is computed or checked here, so
            // the total row is not derived from the input and output rows.
            CtxBreakdownRow(R.string.chat_context_tok_in, usage.inputTokens)
            CtxBreakdownRow(R.string.chat_context_tok_out, usage.outputTokens)
            CtxBreakdownRow(R.string.chat_context_tok_total, usage.totalUsedTokens)
            CtxBreakdownRow(R.string.chat_context_tok_window, usage.contextWindowTokens)
            Spacer(Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.chat_context_compact_sub),
                color = AppPalette.textSecondary(),
                fontSize = 12.sp,
                lineHeight = 17.sp,
            )
            Spacer(Modifier.height(12.dp))
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Compact runs directly with no confirmation, unlike a new session. When
                // usage.available is false the button is disabled and drawn in the surface2 and
                // secondary-text colours.
                Button(
                    onClick = onCompact,
                    enabled = usage.available,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppPalette.brand(),
                        contentColor = Color.White,
                        disabledContainerColor = AppPalette.surface2(),
                        disabledContentColor = AppPalette.textSecondary(),
                    ),
                ) { Text(stringResource(R.string.chat_context_compact)) }
            }
        }
        // New session is only staged here. It runs after the user confirms in the dialog below.
        // The sheet is dismissed before the trace is opened, so the trace entry does not appear
        // over the open sheet.
        ContextUsageSheet(
            usage, remember { mutableStateOf<Boolean?>(null) }, fraction, tint,
            onToggleDetails = {
                onDismiss()
                onOpenTrace()
            },
            onClearClick = { pendingAction.value = onNewSession },
            onPrimaryClick = {
                onDismiss()
                onAdvancedSettings()
            },
            onSecondaryClick = {
                onDismiss()
                onPickModel()
            },
        )
        // Starting a new session asks for confirmation first.
        pendingAction.value?.let { action ->
            AlertDialog(
                onDismissRequest = { pendingAction.value = null },
                confirmButton = {
                    TextButton(onClick = {
                        pendingAction.value = null
                        onDismiss()
                        action()
                    }) { Text(stringResource(R.string.chat_clear_conversation)) }
                },
                dismissButton = {
                    TextButton(onClick = { pendingAction.value = null }) { Text(stringResource(R.string.action_cancel)) }
                },
            )
        }
    }
}

/** The sheet's framed card. */
@Composable
private fun ChatSheetCard(content: @Composable ColumnScope.() -> Unit) {
    // The first padding is an outer margin left outside the clipped background, and the second is
    // inner spacing painted with surface2. Swapping them would move the margin inside the card.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 18.dp, end = 18.dp, bottom = 12.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(AppPalette.surface2())
            .padding(14.dp),
        content = content,
    )
}

/** The share of the context window in use, as a bar in [tint]. */
@Composable
private fun ContextTokenBar(fraction: Float, tint: Color) {
    // The track is the outline colour at 30% alpha. It is clipped to 3dp corners, so the inner
    // fill is cut to the same rounded ends.
    Box(Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)).background(AppPalette.outline().copy(alpha = 0.3f))) {
        // coerceIn keeps a 2% sliver visible at zero usage and caps the fill at full width when
        // the fraction goes past 1; for example, 1.2 draws a full bar.
        Box(Modifier.fillMaxWidth(fraction.coerceIn(0.02f, 1f)).fillMaxHeight().background(tint))
    }
}

/** One line of the token breakdown: its label and the count. */
@Composable
private fun CtxBreakdownRow(label: Int, value: Int) {
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        Text(stringResource(label), Modifier.weight(1f), color = AppPalette.textSecondary(), fontSize = 12.sp)
        // "%,d" uses the default locale's grouping separator, so 128000 appears as "128,000" in an
        // English locale.
        Text("%,d".format(value), color = AppPalette.textPrimary(), fontSize = 12.sp)
    }
}
