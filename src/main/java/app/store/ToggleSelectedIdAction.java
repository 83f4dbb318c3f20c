/*
 * Click handler that toggles a shared selected id between a timeline node's seq and null. Both
 * variants run the same steps.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import agent.timeline.Node;

public final class ToggleSelectedIdAction implements Function0 {
    public final int variant;
    public final Node node;
    /**
     * Holds a nullable Long; this action writes only this node's seq or null.
     */
    public final MutableState selectedState;

    public ToggleSelectedIdAction(Node node, MutableState selectedState, int variant) {
        this.variant = variant;
        this.node = node;
        this.selectedState = selectedState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                MutableState mutableState = this.selectedState;
                Long selected = (Long) mutableState.getValue();
                Node node = this.node;
                // Example with seq 5: null becomes 5, 3 becomes 5, and 5 becomes null. A selection
                // held by another node is simply replaced.
                long seq = node.seq;
                // Select this node, or clear the selection if it is already selected
                mutableState.setValue((selected == null || selected.longValue() != seq) ? Long.valueOf(node.seq) : null);
                return Unit.INSTANCE;
            }
            default: {
                MutableState mutableState = this.selectedState;
                Long selected = (Long) mutableState.getValue();
                Node node = this.node;
                long seq = node.seq;
                mutableState.setValue((selected == null || selected.longValue() != seq) ? Long.valueOf(node.seq) : null);
                return Unit.INSTANCE;
            }
        }
    }
}
