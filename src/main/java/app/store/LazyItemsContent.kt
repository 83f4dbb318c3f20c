/*
 * Renders one row of a lazy tool list as a checkable option. The checked state mirrors whether the
 * tool's name is in a shared selected-ids set, and toggling writes a new set back to that state,
 * which recomposes the row.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.agent.ToolMeta

class LazyItemsContent(
    private val items: List<ToolMeta>,
    private val context: Context,
    private val selectedIdsState: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val tool = items[index]
        val displayName = tool.resolveDisplayName(context)
        val selectedState = selectedIdsState.value.contains(tool.name)
        // Remembered per tool so the lambda isn't rebuilt on each recomposition. It reads the
        // state when called, so it never uses a stale set.
        val other = remember(tool) {
            { checked: Boolean ->
                selectedIdsState.value = if (checked) selectedIdsState.value + tool.name else selectedIdsState.value - tool.name
            }
        }
        NarrowOption(
            title = displayName,
            subtitle = tool.name,
            checked = selectedState,
            onCheckedChange = other
        )
    }
}
