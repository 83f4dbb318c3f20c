/*
 * Renders one row of the node list at a given index. It looks up the node's associated id in two
 * seq-keyed maps and compares the shared selected and active ids with the node's seq. It passes
 * these, with remembered tap and long-press actions, to ListItemRow.
 */
package app.store

import agent.timeline.Node
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import functions.ItemContentFunction

/**
 * Item content for the lazy list of nodes.
 */
class ItemListContent(
    items: List<Node>,
    private val keyMaps: Pair<HashMap<Long, Long>, HashMap<Long, Long>>,
    private val selectedId: MutableState<Long?>,
    private val activeId: MutableState<Long?>
): ItemContentFunction(items) {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]

        // The first map wins; the second is read only when the first has no entry for this seq, so
        // assocId is null when neither map has one.
        val assocId = this.keyMaps.first[item.seq] ?: keyMaps.second[item.seq]
        val isUser = keyMaps.second.containsKey(item.seq)

        val isSelected = selectedId.value.let { it != null && it == item.seq }
        val isActive = activeId.value.let { it != null && it == item.seq }

        // Memoized callbacks per Item
        val onCardTap = remember(item) { ToggleSelectedIdAction(item, selectedId, 0) }
        // Remembered per item, so each action instance survives recomposition until the row shows
        // a different node.
        val onCardLongPress = remember(item) { ToggleSelectedIdAction(item, activeId, 1) }

        ListItemRow(
            item,
            assocId,
            isUserRoot = isUser,
            isSelected = isSelected,
            isAnswerActive = isActive,
            onCardTap,
            onCardLongPress
        )
    }
}
