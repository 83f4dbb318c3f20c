/*
 * Fills a lazy list with session items, either grouped under headers or, when no groups exist, as
 * one flat run. Groups and items come from snapshot lists held in AppSettings. Groups are sorted,
 * and each gets a header row followed by the items whose group field equals its name. A fixed
 * ungrouped header then precedes items with an empty group. Row UI comes from DropdownMenuContent,
 * ActionHeaderItem, StoreItemsContent and StoreEmptyListContent, which share the caller's
 * callbacks and states.
 */
package app.store

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.filemanager.ui.DropdownMenuContent
import app.filemanager.ui.ListIndexGetter
import app.glasses2.DispatchLambda
import app.widgets.ActionHeaderItem

class GroupedListBuilder(
    val query: String,
    val expanded: Boolean,
    val headerAction: () -> Unit,
    val itemAction: (Any?) -> Unit,
    val footerAction: (Any?) -> Unit,
    val selectedState: MutableState<String?>,
    val filterState: MutableState<Any?>,
    val sortState: MutableState<Any?>,
    val expandedState: MutableState<Any?>,
    val ungroupedState: MutableState<Any?>
) : (LazyListScope) -> Unit {

    /**
     * Holds the same list instances as AppSettings, so each invoke sees their current contents.
     */
    val groups: SnapshotStateList<SessionGroup> = AppSettings.groupsState
    val items: SnapshotStateList<SessionItem> = AppSettings.itemsState

    override fun invoke(scope: LazyListScope) {
        if (!groups.isEmpty()) {
            // Sorting a copy leaves the shared list order unchanged, and sortedWith is stable, so
            // groups that compare equal keep their stored order.
            val sortedGroups = groups.toList().sortedWith(GroupThenComparator(GroupSortComparator(0), 0))
            for (group in sortedGroups) {
                // Header keys are built from the group name, so group names must be unique for
                // list keys to stay distinct.
                scope.item(key = "group:" + group.name) {
                    DropdownMenuContent(group, headerAction, sortState, expandedState)(this, currentComposer, 0)
                }
                // An item whose group is non-empty but matches no group name appears neither here
                // nor in the ungrouped section.
                val groupItems = items.filter { it.group == group.name }
                scope.items(
                    groupItems.size,
                    key = ListItemMapper(DispatchLambda(24), groupItems, 3),
                    contentType = ListIndexGetter(groupItems, 4)
                ) { idx ->
                    StoreItemsContent(
                        groupItems,
                        query,
                        expanded,
                        headerAction,
                        itemAction,
                        footerAction,
                        selectedState,
                        filterState,
                        ungroupedState,
                        1
                    )(this, idx, currentComposer, 0)
                }
            }
            // This header is emitted even when no item is ungrouped.
            scope.item(key = "group:__ungrouped__") {
                ActionHeaderItem(headerAction, 1)(this, currentComposer, 0)
            }
            val ungroupedItems = items.filter { it.group.isEmpty() }
            scope.items(
                ungroupedItems.size,
                key = ListItemMapper(DispatchLambda(25), ungroupedItems, 2),
                contentType = ListIndexGetter(ungroupedItems, 3)
            ) { idx ->
                StoreItemsContent(
                    ungroupedItems,
                    query,
                    expanded,
                    headerAction,
                    itemAction,
                    footerAction,
                    selectedState,
                    filterState,
                    ungroupedState,
                    0
                )(this, idx, currentComposer, 0)
            }
        } else {
            // Without groups every item becomes one row, so the row count equals items.size and no
            // headers are added.
            scope.items(
                items.size,
                key = ListItemMapper(DispatchLambda(23)),
                contentType = ListIndexGetter()
            ) { idx ->
                StoreEmptyListContent(
                    query,
                    expanded,
                    headerAction,
                    itemAction,
                    footerAction,
                    selectedState,
                    filterState
                )(this, idx, currentComposer, 0)
            }
        }
    }
}
