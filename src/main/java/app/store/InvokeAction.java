/*
 * Click handler that passes one captured ChatSessionMeta to a one-argument callback and returns
 * Unit. Every branch of the switch does the same thing, so the variant value never changes the
 * outcome. The callback's own return value is discarded.
 */
package app.store;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InvokeAction implements Function0 {
    public final int variant;
    /**
     * Receives the session exactly once per invoke call and is called on the invoking thread.
     */
    public final Function1 callback;
    public final ChatSessionMeta session;

    public InvokeAction(Function1 callback, ChatSessionMeta session, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        // Cases 0 through 4 and the default branch are identical. Any int, including a negative or
        // out-of-range value, ends in one callback call with the same session.
        switch (this.variant) {
            case 0:
                Function1 function1 = this.callback;
                ChatSessionMeta chatSessionMeta = this.session;
                // The session reference is passed as stored, so the callback sees the same object
                // the builder captured.
                function1.invoke(chatSessionMeta);
                return Unit.INSTANCE;
            case 1:
                Function1 function12 = this.callback;
                ChatSessionMeta chatSessionMeta2 = this.session;
                function12.invoke(chatSessionMeta2);
                return Unit.INSTANCE;
            case 2:
                Function1 function13 = this.callback;
                ChatSessionMeta chatSessionMeta3 = this.session;
                function13.invoke(chatSessionMeta3);
                return Unit.INSTANCE;
            case 3:
                Function1 function14 = this.callback;
                ChatSessionMeta chatSessionMeta4 = this.session;
                function14.invoke(chatSessionMeta4);
                return Unit.INSTANCE;
            case 4:
                Function1 function15 = this.callback;
                ChatSessionMeta chatSessionMeta5 = this.session;
                function15.invoke(chatSessionMeta5);
                return Unit.INSTANCE;
            default:
                Function1 function16 = this.callback;
                ChatSessionMeta chatSessionMeta6 = this.session;
                function16.invoke(chatSessionMeta6);
                return Unit.INSTANCE;
        }
    }
}
