/*
 * Action on one McpServerConfig that updates a MutableState. In case 0 the state holds a Set of
 * server ids, and the config's id is switched in or out of that set. In every other case the
 * config itself is stored in the state, for example to mark it as the chosen entry.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import java.util.Set;

import app.mcp.registry.McpServerConfig;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class ToggleSelectionAction implements Function0 {
    public final McpServerConfig item;
    public final MutableState selectionState;
    public final int switchCase;

    @Override
    public final Object invoke() {
        switch (this.switchCase) {
            case 0: {
                MutableState mutableState = this.selectionState;
                // In case 0 the state must hold a Set, while the other cases store an
                // McpServerConfig, so one state object cannot serve both modes.
                Set value = (Set) mutableState.getValue();
                McpServerConfig item = this.item;
                // Example: with the set {a}, toggling id a gives {}, and toggling id b gives {a,
                // b}. A new set is written each time instead of changing the old one.
                boolean contains = value.contains(item.getId());
                String id = item.getId();
                // remove the id when already selected, add it otherwise
                mutableState.setValue(contains ? SetsKt.minus((Set) mutableState.getValue(), id) : SetsKt.plus((Set) mutableState.getValue(), id));
                return Unit.INSTANCE;
            }
            // Case 1 and the default case are identical.
            case 1:
                this.selectionState.setValue(this.item);
                return Unit.INSTANCE;
            default:
                this.selectionState.setValue(this.item);
                return Unit.INSTANCE;
        }
    }

    public ToggleSelectionAction(McpServerConfig mcpServerConfig, MutableState mutableState, int i) {
        this.switchCase = i;
        this.item = mcpServerConfig;
        this.selectionState = mutableState;
    }
}
