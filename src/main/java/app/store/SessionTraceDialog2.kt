/*
 * Shows a dialog listing the session's timeline items, with category filter chips and rows that
 * expand to show their detail. SessionTraceDialog holds all state in remembered values: the item
 * list, error text, loading flag, selected filter, expanded item and usage figures. A one-time
 * effect fills these, and the filtered list is derived from the items and the filter. The dialog
 * feeds that list to TraceRow, and filterChip draws each chip; both take a click callback that
 * toggles the dialog's state. labelResId maps each category to the string used by both chips and
 * rows.
 */
@file:JvmName("SessionTraceDialog2")

package app.store

import agent.timeline.TimelineCategory
import agent.timeline.SessionUsage
import agent.timeline.TimelineItem
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.text.AppColors
import app.ui.compose.ViewHelpers

/**
 * Draws one tappable pill label whose background, text colour and weight all switch on selected;
 * it keeps no state, so the caller decides what a click changes.
 */
@Composable
fun filterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp)).background(if (selected) AppColors.primary() else AppColors.surface().copy(alpha = 0.50f))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        color = if (selected) AppColors.surface() else AppColors.textSecondary(),
        fontSize = 11.sp,
        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal
    )
}

/**
 * Everything the dialog shows comes from the six remembered states below, so they reset whenever
 * the dialog leaves composition and returns.
 */
@Composable
fun SessionTraceDialog(onDismiss: () -> Unit) {
    val traceItems = remember { mutableStateOf(emptyList<TimelineItem>()) }
    val error = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(true) }
    val filter = remember { mutableStateOf<TimelineCategory?>(null) }
    val expanded = remember { mutableStateOf<TimelineItem?>(null) }
    val usage = remember { mutableStateOf<SessionUsage?>(null) }
    val context = LocalContext.current

    // Keyed on Unit, this runs once per entry into composition; usage is assigned only after the
    // loadSessionTrace call returns.
    LaunchedEffect(Unit) {
        // The loading, item and error state holders are passed in, and the branch chosen further
        // down reads all three.
        loadSessionTrace(loading, traceItems, error)
        usage.value = SessionUsage.load(context)
    }

    // Only the items of the selected category, or all when no filter is set
    val filtered = remember(traceItems.value, filter.value) {
        if (filter.value == null) {
            traceItems.value
        } else {
            traceItems.value.filter { it.category == filter.value }
        }
    }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.surface(), RoundedCornerShape(12.dp))
                .padding(16.dp)
        ) {
            Text(stringResource(R.string.trace_history_title), color = AppColors.textPrimary(), fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(4.dp))
            Text(stringResource(R.string.trace_dialog_hint), color = AppColors.textSecondary(), fontSize = 11.sp, lineHeight = 16.sp)
            // The usage line stays hidden until SessionUsage.load has produced a non-null value.
            usage.value?.let {
                Spacer(Modifier.height(6.dp))
                Text(
                    stringResource(R.string.trace_dialog_usage_fmt, it.today, it.week, it.total),
                    color = AppColors.textSecondary(), fontSize = 11.sp,
                )
            }
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // "All" clears the filter, as in the trace dialog's list-of-cards form.
                filterChip(stringResource(R.string.trace_filter_all), filter.value == null) { filter.value = null }
                // One chip is added per enum constant in declaration order, so a new category gets
                // a chip with no change here, but labelResId must cover it.
                TimelineCategory.values().forEach { category ->
                    filterChip(stringResource(labelResId(category)), filter.value == category) {
                        // Tapping the chip already selected clears the filter. With TOOL selected,
                        // a tap on TOOL sets null and shows all items, while a tap on CUT switches
                        // to CUT.
                        filter.value = if (filter.value == category) null else category
                    }
                }
            }
            when {
                // Branch order gives precedence: the spinner wins while loading is true, even if
                // an error is set; an error hides the list; the empty text shows only when neither
                // applies.
                loading.value -> CircularProgressIndicator(modifier = Modifier.padding(top = 12.dp))
                // The elvis fallback is needed because a State's value is not smart-cast after the
                // null check.
                error.value != null -> Text(
                    text = error.value ?: "",
                    modifier = Modifier.padding(top = 12.dp),
                    color = AppColors.textSecondary(),
                    fontSize = 12.sp
                )
                // The empty text appears both when there are no items and when the current filter
                // matches none of them.
                filtered.isEmpty() -> Text(
                    stringResource(R.string.trace_empty),
                    modifier = Modifier.padding(top = 12.dp),
                    color = AppColors.textSecondary(), fontSize = 12.sp, lineHeight = 17.sp,
                )
                else -> LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp).padding(top = 8.dp)) {
                    // Only one row is open at a time. Rows are compared with ==, so opening one
                    // replaces the previous choice, and tapping the open row sets null to close
                    // it.
                    items(filtered) { item ->
                        TraceRow(item, expanded.value == item) {
                            expanded.value = if (expanded.value == item) null else item
                        }
                    }
                }
            }
            // The button calls the same onDismiss as a dismiss request, so there is one closing
            // path.
            TextButton(onClick = onDismiss) {
                Text(stringResource(android.R.string.ok))
            }
        }
    }
}

@Composable
fun TraceRow(
    item: TimelineItem,
    expanded: Boolean,
    onClick: () -> Unit
) {
    // Both this when and the one in labelResId are used as expressions and must be exhaustive, so
    // a new TimelineCategory fails to compile until both are updated. INJECT and COMPACTION share
    // a colour, as do CUT and LIFECYCLE.
    val categoryColor = when (item.category) {
        TimelineCategory.MESSAGE -> AppColors.primary()
        TimelineCategory.TOOL -> AppColors.secondary()
        TimelineCategory.INJECT -> AppColors.tertiary()
        TimelineCategory.COMPACTION -> AppColors.tertiary()
        TimelineCategory.CUT -> AppColors.textSecondary()
        TimelineCategory.LIFECYCLE -> AppColors.textSecondary()
    }
    // Reading detail into a local val lets the later null check smart-cast it for the Text below.
    val detail = item.detail
    // Rows without detail are not clickable, so they never call onClick and cannot become the
    // expanded item.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = detail != null, onClick = onClick)
            .padding(top = 7.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "#" + item.seq,
                color = AppColors.textSecondary(),
                fontSize = 10.sp
            )
            // The turn marker and its spacer appear only when turn is non-null.
            item.turn?.let { round ->
                Spacer(Modifier.width(6.dp))
                Text(
                    text = "\u8f6e" + round,
                    color = AppColors.textSecondary(),
                    fontSize = 10.sp
                )
            }
            Spacer(Modifier.width(6.dp))
            Text(
                text = stringResource(labelResId(item.category)),
                color = categoryColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
        }
        Text(
            text = item.title,
            modifier = Modifier.padding(top = 2.dp),
            color = AppColors.textPrimary(),
            fontSize = 12.5.sp,
            lineHeight = 17.sp
        )
        // Detail is drawn only when the parent marks this row expanded and it has text.
        if (expanded && detail != null) {
            Text(
                text = detail,
                modifier = ViewHelpers.clipRounded(Modifier.fillMaxWidth().padding(top = 5.dp), 8f)
                    .background(AppColors.surface().copy(alpha = 0.50f))
                    .padding(8.dp),
                color = AppColors.textSecondary(),
                fontSize = 11.sp,
                lineHeight = 16.sp
            )
        }
        HorizontalDivider(
            modifier = Modifier.padding(top = 7.dp),
            color = AppColors.outline().copy(alpha = 0.40f)
        )
    }
}

/**
 * Used by both the filter chips and each row's category label, so the two always show the same
 * text for a category.
 */
fun labelResId(category: TimelineCategory): Int = when (category) {
    TimelineCategory.MESSAGE -> R.string.trace_label_message
    TimelineCategory.TOOL -> R.string.trace_label_tool
    TimelineCategory.INJECT -> R.string.trace_label_inject
    TimelineCategory.COMPACTION -> R.string.trace_label_compaction
    TimelineCategory.CUT -> R.string.trace_label_cut
    TimelineCategory.LIFECYCLE -> R.string.trace_label_lifecycle
}
