/*
 * Builds one session row of a lazy list by index, passing each row callback a small action object
 * that is remembered per item. A row is marked selected when its id equals selectedId, and it is
 * treated as a hub row when readOnly is false.
 */
package app.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class StoreItemsContent(
    private val items: ArrayList<ChatSessionMeta>,
    private val selectedId: String?,
    private val readOnly: Boolean,
    private val onSelect: () -> Unit,
    private val onEdit: (ChatSessionMeta) -> Unit,
    private val onRemove: (ChatSessionMeta) -> Unit,
    private val menuState: MutableState<ChatSessionMeta?>,
    private val selectedState: MutableState<ChatSessionMeta?>,
    private val editingState: MutableState<ChatSessionMeta?>,
    // Picks the set of action codes handed to the row callbacks
    private val variant: Int,
) {
    /**
     * The variant field sets the action codes. Variant 0 passes 2, 5, 6, 4, 5 and 7 to the six
     * actions in order; any other value passes 1, 2, 3, 2, 3 and 4.
     */
    @Composable
    fun LazyItemScope.Item(index: Int) {
                // The index must lie inside items, or the lookup throws IndexOutOfBoundsException.
                val item = items[index]
                // The select and callback actions are remembered with their lambdas as keys as
                // well as the item. The state actions use only the item as key.
                SessionRow(
                  item             = item,
                  isSelected       = item.id == selectedId,
                  isHub            = !readOnly,
                  onSelect         = remember(item, onSelect) { SessionItemAction(item, onSelect, if (variant == 0) 2 else 1) },
                  onMenuToggle     = remember(item) { SessionStateAction(item, menuState, if (variant == 0) 5 else 2) },
                  onLongPress      = remember(item) { SessionStateAction(item, selectedState, if (variant == 0) 6 else 3) },
                  onEdit           = remember(onEdit, item) { SessionCallbackAction(onEdit, item, if (variant == 0) 4 else 2) },
                  onRemove         = remember(onRemove, item) { SessionCallbackAction(onRemove, item, if (variant == 0) 5 else 3) },
                  onStartEdit      = remember(item) { SessionStateAction(item, editingState, if (variant == 0) 7 else 4) },
                )
            }
}
