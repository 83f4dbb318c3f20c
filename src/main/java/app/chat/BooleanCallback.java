/*
 * Receives a Boolean result and posts a StatusUpdateTask for it onto the service handler, so the
 * status work runs on that handler's thread and not the caller's. Kind 0 builds the task with kind
 * 1, and any other kind builds it with kind 0.
 */
package app.chat;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class BooleanCallback implements Function1 {
    public final int kind;
    public final AiConversationHolder holder;
    public final CxrAppOperation operation;

    public BooleanCallback(AiConversationHolder aiConversationHolder, CxrAppOperation operation, int i) {
        this.kind = i;
        this.holder = aiConversationHolder;
        this.operation = operation;
    }

    @Override
    public final Object invoke(Object obj) {
        // A null argument fails here on unboxing, and a non-Boolean one fails the cast.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (this.kind) {
            case 0:
                this.holder.service.handler.post(new StatusUpdateTask(this.holder, booleanValue, this.operation, 1));
                break;
            default:
                this.holder.service.handler.post(new StatusUpdateTask(this.holder, booleanValue, this.operation, 0));
        }
        return Unit.INSTANCE;
    }
}
