/*
 * Runs when the glasses connection fails during an AI text send: it logs the fallback, marks the
 * link as sending, and starts the send again as a SendAiSuspend coroutine on the link's scope with
 * the IO dispatcher. Every value captured by the constructor is forwarded to that coroutine
 * unchanged and in the same order. The retried send therefore sees the same text, callbacks,
 * flags, start time, reply text and language as the request that failed. invoke returns as soon as
 * the coroutine is launched, and the send itself runs asynchronously.
 */
package app.chat;

import android.util.Log;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class AiTextSendFallback implements Function0 {
    public final AiConversationService session;
    public final String text;
    public final Function2 context;
    public final Function1 onResult;
    public final String reason;
    public final boolean useGlasses;
    public final boolean allowLocal;
    public final boolean voiceMode;
    public final boolean retryOnFail;
    public final String sessionTag;
    public final boolean isFinal;
    public final Function1 onProgress;
    public final long startedAt;
    public final boolean active;
    public final Function1 onDone;
    public final String replyText;
    public final String lang;

    public AiTextSendFallback(final AiConversationService session, final String text, final AsrSession context, final Function1 onResult, final String reason, final boolean useGlasses, final boolean allowLocal, final boolean voiceMode, final boolean retryOnFail, final String sessionTag, final boolean isFinal, final Function1 onProgress, final long startedAt, final boolean active, final Function1 onDone, final String replyText, final String lang) {
        this.session = session;
        this.text = text;
        this.context = context;
        this.onResult = onResult;
        this.reason = reason;
        this.useGlasses = useGlasses;
        this.allowLocal = allowLocal;
        this.voiceMode = voiceMode;
        this.retryOnFail = retryOnFail;
        this.sessionTag = sessionTag;
        this.isFinal = isFinal;
        this.onProgress = onProgress;
        this.startedAt = startedAt;
        this.active = active;
        this.onDone = onDone;
        this.replyText = replyText;
        this.lang = lang;
    }

    @Override
    public final Object invoke() {
        Log.w("AiConversationService", "sendAiTextMessage: glasses connect failed -> fall back to local-only");
        // The sending flag is raised on the calling thread before the launch, so it is already set
        // when invoke returns, even if the coroutine has not started yet.
        this.session.link.setSending(true);
        // The context field is declared as Function2 but was supplied as an AsrSession, so it is
        // cast back to the type that SendAiSuspend takes.
        BuildersKt.launch(this.session.link.scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new SendAiSuspend(this.session, this.text, (AsrSession) this.context, this.onResult, this.reason, this.useGlasses, this.allowLocal, this.voiceMode, this.retryOnFail, this.sessionTag, this.isFinal, this.onProgress, this.startedAt, this.active, this.onDone, this.replyText, this.lang, null));
        return Unit.INSTANCE;
    }
}
