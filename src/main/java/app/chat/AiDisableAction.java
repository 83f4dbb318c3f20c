/*
 * Holds a follow-up action that, for every kind, sets the service's AI-enabled flag to true and
 * then reports Boolean.FALSE to the service listener. It also reports FALSE to the extra callback
 * when one was given. The kind chosen at construction does not change the outcome.
 */
package app.chat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class AiDisableAction implements Function0 {
    public final int kind;
    public final AiConversationHolder holder;
    /**
     * Optional callback; when it is null it is skipped, so only the service listener hears the
     * result.
     */
    public final Function1 sn;

    public AiDisableAction(AiConversationHolder aiConversationHolder, Function1 function1, int i) {
        this.kind = i;
        this.holder = aiConversationHolder;
        this.sn = function1;
    }

    @Override
    public final Object invoke() {
        AiConversationHolder aiConversationHolder;
        Boolean bool;
        Function1 function1;
        // Kinds 0, 1, 2 and any other value take identical steps, so editing one branch alone
        // would make the kinds behave differently.
        switch (this.kind) {
            case 0:
                aiConversationHolder = this.holder;
                // The flag is set before either listener runs, so a listener that reads the
                // service already sees it set.
                aiConversationHolder.service.setAiEnabled(true);
                aiConversationHolder.service.listener.invoke(Boolean.FALSE);
                function1 = this.sn;
                if (function1 != null) {
                    function1.invoke(Boolean.FALSE);
                }
                return Unit.INSTANCE;
            case 1:
                aiConversationHolder = this.holder;
                aiConversationHolder.service.setAiEnabled(true);
                bool = Boolean.FALSE;
                aiConversationHolder.service.listener.invoke(bool);
                function1 = this.sn;
                if (function1 != null) {
                    function1.invoke(bool);
                }
                return Unit.INSTANCE;
            case 2:
                aiConversationHolder = this.holder;
                aiConversationHolder.service.setAiEnabled(true);
                bool = Boolean.FALSE;
                aiConversationHolder.service.listener.invoke(bool);
                function1 = this.sn;
                if (function1 != null) {
                    function1.invoke(bool);
                }
                return Unit.INSTANCE;
            default:
                AiConversationHolder aiConversationHolder2 = this.holder;
                aiConversationHolder2.service.setAiEnabled(true);
                aiConversationHolder2.service.listener.invoke(Boolean.FALSE);
                Function1 function12 = this.sn;
                if (function12 != null) {
                    function12.invoke(Boolean.FALSE);
                }
                return Unit.INSTANCE;
        }
    }
}
