/*
 * Renders the row at index in a lazy list, where items and selection are shared with the caller
 * and their types are fixed by kind. Kinds 0 and 1 use multi-selection: selection holds a Set of
 * string keys, and toggling a row replaces the set with a new one. Any other kind treats selection
 * as a nullable Long holding one timeline seq. A mismatch between kind and the actual element or
 * state types throws ClassCastException when the row is composed.
 */
package app.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.agent.SkillMeta
import app.mcp.registry.ServerConnection
import app.text.ComposeHelpers
import agent.timeline.TimelineItem

/** 服务器连接、技能与时间线三种列表的条目内容，按 kind 分派。 */

class ListItemComposables(
    private val items: List<*>,
    private val selection: MutableState<*>,
    private val kind: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> run {
                // The index must be within items, and every element must be a ServerConnection for
                // this kind.
                val item = items[index] as ServerConnection
                NarrowOption(
                    title = item.config.name,
                    subtitle = if (item.connected) {
                        // The tool count is shown only for connected servers; disconnected ones
                        // show a fixed label.
                        ComposeHelpers.concatIntAndStrings(item.tools.size, "已连接 · ", " 个工具")
                    } else {
                        "未连接"
                    },
                    checked = (selection.value as Set<*>).contains(item.config.id),
                    onCheckedChange = { checked: Boolean ->
                        @Suppress("UNCHECKED_CAST")
                        val selected = selection as MutableState<Set<String>>
                        selected.value = if (checked) selected.value + item.config.id else selected.value - item.config.id
                    },
                )
            }
            1 -> run {
                val item = items[index] as SkillMeta
                NarrowOption(
                    title = item.name,
                    subtitle = item.description.take(60),
                    checked = (selection.value as Set<*>).contains(item.name),
                    onCheckedChange = { checked: Boolean ->
                        @Suppress("UNCHECKED_CAST")
                        val selected = selection as MutableState<Set<String>>
                        selected.value = if (checked) selected.value + item.name else selected.value - item.name
                    },
                )
            }
            else -> run {
                // Single selection by seq: a click replaces any earlier pick, a click on the picked
                // row clears it, and null means none is selected.
                val item = items[index] as TimelineItem
                TraceRow(
                    item = item,
                    expanded = (selection.value as Long?)?.let { it == item.seq } == true,
                    onClick = {
                        @Suppress("UNCHECKED_CAST")
                        val selected = selection as MutableState<Long?>
                        selected.value = if (selected.value == item.seq) null else item.seq
                    },
                )
            }
        }
    }
}
