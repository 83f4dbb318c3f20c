/*
 * Wraps one AI request as a coroutine body with the same structure as SendAiSuspend. Every request
 * argument is captured at construction. create copies them onto a new continuation, and
 * invokeSuspend forwards them to AiConversationService.sendAiRequest with a null link. invoke
 * chains create and invokeSuspend, so each call works on its own copy and sends the request once.
 * No call in the body suspends.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

public final class SendAiSuspendRetry extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AiConversationService service;
    public final String prompt;
    /**
     * Stored as Function2 but filled only with an AsrSession by the constructor, which keeps the
     * later casts to AsrSession safe from ClassCastException.
     */
    public final Function2 activeSession;
    public final Function1 onTextResult;
    public final String text;
    public final boolean useGlassesCamera;
    public final boolean allowLocalFallback;
    public final boolean voiceModeEnabled;
    public final boolean retryOnPermissionDenied;
    public final String speechText;
    public final boolean finalRequest;
    public final Function1 onProgress;
    public final long startedAt;
    public final boolean isActiveSession;
    public final Function1 onDone;
    public final String sessionText;
    public final String lang;

    public SendAiSuspendRetry(AiConversationService aiConversationService, String str, AsrSession asrSession, Function1 function1, String str2, boolean z, boolean z2, boolean z3, boolean z4, String str3, boolean z5, Function1 function12, long j, boolean z6, Function1 function13, String str4, String str5, Continuation continuation) {
        super(2, continuation);
        this.service = aiConversationService;
        this.prompt = str;
        this.activeSession = asrSession;
        this.onTextResult = function1;
        this.text = str2;
        this.useGlassesCamera = z;
        this.allowLocalFallback = z2;
        this.voiceModeEnabled = z3;
        this.retryOnPermissionDenied = z4;
        this.speechText = str3;
        this.finalRequest = z5;
        this.onProgress = function12;
        this.startedAt = j;
        this.isActiveSession = z6;
        this.onDone = function13;
        this.sessionText = str4;
        this.lang = str5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SendAiSuspendRetry) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Any failure in the resume value is rethrown here, so no request goes out in that case.
        kotlin.ResultKt.throwOnFailure($result);
        Function1 onDone = this.onDone;
        AsrSession session = (AsrSession) this.activeSession;
        // The link argument is null; every other argument is the value captured at construction.
        this.service.sendAiRequest(null, prompt, session, onTextResult, text, useGlassesCamera, allowLocalFallback, voiceModeEnabled, retryOnPermissionDenied, speechText, finalRequest, onProgress, startedAt, isActiveSession, onDone, sessionText
                , lang);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Function1 onDone = this.onDone;
        AsrSession session = (AsrSession) this.activeSession;
        // The receiver passed to create is unused; only the completion continuation differs
        // between copies.
        return new SendAiSuspendRetry(service, prompt, session, onTextResult, text, useGlassesCamera, allowLocalFallback, voiceModeEnabled, retryOnPermissionDenied, speechText, finalRequest, onProgress, startedAt, isActiveSession, onDone, sessionText, lang, continuation);
    }
}
