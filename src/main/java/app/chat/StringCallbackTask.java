/*
 * Deferred task that forwards a stored text to the conversation service. caseIndex 0 passes the
 * text to onPartial, any other index passes it to onFinal, and both paths return Unit.
 */
package app.chat;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class StringCallbackTask implements Function0 {
    public final int caseIndex;
    public final AiConversationService session;
    public final String text;

    public StringCallbackTask(AiConversationService session, String text, int caseIndex) {
        this.caseIndex = caseIndex;
        this.session = session;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                this.session.onPartial.invoke(text);
                return Unit.INSTANCE;
            default:
                // Any index other than 0, not just 1, is treated as final.
                this.session.onFinal.invoke(text);
                return Unit.INSTANCE;
        }
    }
}
