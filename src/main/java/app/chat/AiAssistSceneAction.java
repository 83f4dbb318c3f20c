/*
 * Dispatches one of three scene events by the kind fixed at construction. Kind 0 marks AI assist
 * inactive and stops the service worker in a coroutine. Kind 1 releases the holder, and every
 * other kind marks assist active. It returns Unit so it can fill a no-argument Kotlin function
 * slot.
 */
package app.chat;

import android.util.Log;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class AiAssistSceneAction implements Function0 {
    public final int kind;
    public final AiConversationHolder holder;

    public AiAssistSceneAction(AiConversationHolder aiConversationHolder, int i) {
        this.kind = i;
        this.holder = aiConversationHolder;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Log.i("ConnectionService", "onGlassAiAssistStop: ai_assist scene closed");
                AiConversationHolder aiConversationHolder = this.holder;
                aiConversationHolder.service.setAiAssistActive(false);
                // The flag is cleared first and the stop runs later on the service scope, so
                // invoke returns before the worker has actually stopped.
                kotlinx.coroutines.BuildersKt.launch(aiConversationHolder.service.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ClosingCoroutine(aiConversationHolder, null));
                break;
            case 1:
                this.holder.release();
                break;
            default:
                Log.i("ConnectionService", "onGlassAiAssistStart: ai_assist scene opened");
                this.holder.service.setAiAssistActive(true);
        }
        return Unit.INSTANCE;
    }
}
