/*
 * Shows recorded session traces in a dialog with an optional usage summary, a row of category
 * chips, and a height-bounded scrolling list. Every piece of state comes from the caller as
 * MutableState. The dialog reads loading and usage, writes filter when a chip is tapped, and hands
 * selected to each SessionTraceCard. Sessions are listed exactly as given, and nothing here
 * filters them by the chosen category.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.belvidex.phone.R
import app.text.AppColors as AppPalette
import timeline.SessionUsage
import agent.timeline.TimelineCategory

/** Dialog listing the recorded session traces, with usage counts and a category filter. */
@Composable
internal fun SessionTraceDialog(
    sessions: List<SessionTrace>,
    usage: MutableState<SessionUsage?>,
    filter: MutableState<TimelineCategory?>,
    loading: MutableState<Boolean>,
    selected: MutableState<SessionTrace?>,
    onClose: () -> Unit,
) {
    // The dialog keeps no open flag of its own: it shows while composed, and back presses, outside
    // taps and Done all go through onClose.
    Dialog(onDismissRequest = onClose) {
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(AppPalette.surface1())
                .border(1.dp, AppPalette.border(), RoundedCornerShape(16.dp))
                .padding(18.dp),
        ) {
            Text(stringResource(R.string.trace_history_title), color = AppPalette.textPrimary(), fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(4.dp))
            Text(stringResource(R.string.trace_dialog_hint), color = AppPalette.textSecondary(), fontSize = 11.sp, lineHeight = 16.sp)
            // The usage line and its spacer appear only once a SessionUsage is present; today,
            // week and total fill the format string in that order.
            usage.value?.let {
                Spacer(Modifier.height(6.dp))
                Text(
                    stringResource(R.string.trace_dialog_usage_fmt, it.today, it.week, it.total),
                    color = AppPalette.textSecondary(), fontSize = 11.sp,
                )
            }
            Spacer(Modifier.height(10.dp))
            // The row scrolls horizontally because it holds the All chip plus one chip for every
            // TimelineCategory entry.
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Null stands for no category, so All is selected whenever filter is null, and
                // each category chip is selected only when it equals filter.value.
                filterChip(stringResource(R.string.trace_filter_all), filter.value == null) { filter.value = null }
                TimelineCategory.entries.forEach { category ->
                    Spacer(Modifier.width(6.dp))
                    filterChip(stringResource(labelResId(category)), filter.value == category) { filter.value = category }
                }
            }
            Spacer(Modifier.height(10.dp))
            // Loading takes precedence: while loading is true, the loading text shows even if
            // sessions is empty or already filled.
            when {
                loading.value -> Text(stringResource(R.string.trace_loading), color = AppPalette.textSecondary(), fontSize = 12.sp)
                sessions.isEmpty() -> Text(
                    stringResource(R.string.trace_empty),
                    color = AppPalette.textSecondary(), fontSize = 12.sp, lineHeight = 17.sp,
                )
                else -> LazyColumn(Modifier.heightIn(max = 360.dp)) {
                    // The lazy list is capped at 360dp, so a long history scrolls inside the
                    // dialog while the Done row stays below it.
                    items(sessions) { session -> SessionTraceCard(session, selected) }
                }
            }
            Spacer(Modifier.height(14.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClose) { Text(stringResource(R.string.action_done)) }
            }
        }
    }
}
