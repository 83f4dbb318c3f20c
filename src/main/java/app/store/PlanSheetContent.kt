/*
 * Draws a plan section header with a checklist icon and a title. When plans exist, the header also
 * shows a selected/total counter and an expand arrow, and a tap on it flips the caller-owned
 * expanded state. Below the header it shows either an empty-state message or, while expanded, one
 * PlanItemRow per plan. selectedCount and allSelected come from the caller and are only read here.
 * Flipping the shared MutableState therefore recomposes every place that reads it.
 */
package app.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.outlined.Checklist
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.agent.PlanEntry
import app.text.AppColors

/**
 * Collapsible plan list with selection state.
 */
class PlanSheetContent(
    val plans: List<PlanEntry>,
    val expanded: MutableState<Boolean>,
    val selectedCount: Int,
    val allSelected: Boolean
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(start = 18.dp, top = 0.dp, end = 18.dp, bottom = 24.dp)
        ) {
            // The header gets a click handler only when there are plans. With an empty list it
            // ignores taps, so expanded is never changed from here.
            Row(
                Modifier
                    .fillMaxWidth()
                    .let { if (plans.isNotEmpty()) it.clickable { expanded.value = !expanded.value } else it }
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tint is chosen in order: an empty list first, then a full count, then the
                // allSelected flag, then the default. For example, 3 plans with selectedCount 3
                // take u() even if allSelected is false, while selectedCount 2 with allSelected
                // true takes b().
                val c = when {
                    plans.isEmpty() -> AppColors.k()
                    selectedCount == plans.size -> AppColors.u()
                    allSelected -> AppColors.b()
                    else -> AppColors.h()
                }
                Icon(Icons.Outlined.Checklist, null, Modifier.size(16.dp), tint = c)
                Spacer(Modifier.width(8.dp))
                Text(
                    stringResource(R.string.results_plan_title),
                    color = AppColors.x(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                // The weighted spacer takes the leftover width, which pushes the counter and arrow
                // to the row's end.
                Spacer(Modifier.weight(1.0f))
                if (plans.isNotEmpty()) {
                    // The counter is the caller's selectedCount over the list size, e.g. "2/5"
                    // when two of five plans are selected.
                    Text("$selectedCount/${plans.size}", color = AppColors.h(), fontSize = 12.sp)
                    Spacer(Modifier.width(6.dp))
                    Icon(
                        if (expanded.value) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                        null, Modifier.size(18.dp), tint = AppColors.k()
                    )
                }
            }

            // An empty list always shows the message, whatever expanded holds. A non-empty list
            // shows its rows only while expanded is true.
            if (plans.isEmpty()) {
                Spacer(Modifier.height(8.dp))
                Text(
                    stringResource(R.string.results_plan_empty),
                    color = AppColors.h(),
                    fontSize = 12.sp
                )
            } else if (expanded.value) {
                Spacer(Modifier.height(8.dp))
                // The same allSelected flag is passed unchanged to every row.
                plans.forEach { PlanItemRow(it, allSelected) }
            }
        }
    }
}
