/*
 * Click handler that resolves a timeline node to a chat message. The node's messageIndex, together
 * with whether its kind is USER, goes to MessageLookup.find. On a hit, the message is passed to
 * onSelect and dialogState is then set to null. On a miss, MessageHelper shows a message from a
 * string resource and the dialog state is left alone. Both variants run the same steps.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import agent.timeline.Node;
import agent.timeline.NodeKind;
import ui.MessageHelper;

public final class SelectItemAction implements Function0 {
    public final int variant;
    public final Node node;
    public final Function1 onSelect;
    public final Context context;
    public final MutableState dialogState;

    public SelectItemAction(Node node, Function1 onSelect, Context context, MutableState dialogState, int variant) {
        this.variant = variant;
        this.node = node;
        this.onSelect = onSelect;
        this.context = context;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Context context = this.context;
        MutableState mutableState = this.dialogState;
        Function1 onSelect = this.onSelect;
        boolean userFlag = true;
        NodeKind nodeKind = NodeKind.USER;
        Node node = this.node;
        switch (this.variant) {
            case 0: {
                // A node with no messageIndex skips the lookup and goes straight to the miss path.
                Number index = node.messageIndex;
                ChatMessage message;
                if (index != null) {
                    int intValue = index.intValue();
                    MessageLookup lookup = MessageLookup.INSTANCE;
                    // Example: a USER node with index 3 calls find(3, true), while a node of any
                    // other kind with index 3 calls find(3, false).
                    message = MessageLookup.find(intValue, node.kind != nodeKind ? false : userFlag);
                } else {
                    message = null;
                }
                if (message != null) {
                    onSelect.invoke(message);
                    mutableState.setValue(null);
                } else {
                    MessageHelper.show(context, 2131624646, context, 0);
                }
                return unit;
            }
            default: {
                Number index = node.messageIndex;
                ChatMessage message;
                if (index != null) {
                    int intValue = index.intValue();
                    MessageLookup lookup = MessageLookup.INSTANCE;
                    message = MessageLookup.find(intValue, node.kind != nodeKind ? false : userFlag);
                } else {
                    message = null;
                }
                if (message != null) {
                    onSelect.invoke(message);
                    mutableState.setValue(null);
                } else {
                    MessageHelper.show(context, 2131624646, context, 0);
                }
                return unit;
            }
        }
    }
}
