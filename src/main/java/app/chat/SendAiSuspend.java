/*
 * Defers one AI request into a coroutine. The constructor captures every request argument, and
 * create copies them into a new instance bound to the given continuation. invokeSuspend then calls
 * AiConversationService.sendAiRequest with them and a null link. invoke joins create and
 * invokeSuspend, so each call sends the request once. Nothing in the body suspends, so the request
 * call runs in the coroutine's first step.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

public final class SendAiSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AiConversationService service;
    public final String prompt;
    /**
     * Declared as Function2, but only an AsrSession can be stored, so the casts back to AsrSession
     * in create and invokeSuspend succeed.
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

    public SendAiSuspend(AiConversationService aiConversationService, String str, AsrSession asrSession, Function1 function1, String str2, boolean z, boolean z2, boolean z3, boolean z4, String str3, boolean z5, Function1 function12, long j, boolean z6, Function1 function13, String str4, String str5, Continuation continuation) {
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
        return ((SendAiSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // A failed resume result is rethrown here, before any request is sent.
        kotlin.ResultKt.throwOnFailure($result);
        Function1 onDone = this.onDone;
        AsrSession session = (AsrSession) this.activeSession;
        // The first argument is null, so sendAiRequest gets no link object on this path, unlike
        // SendAiSuspendWithLink, which passes its own.
        this.service.sendAiRequest(null, prompt, session, onTextResult, text, useGlassesCamera, allowLocalFallback, voiceModeEnabled, retryOnPermissionDenied, speechText, finalRequest, onProgress, startedAt, isActiveSession, onDone, sessionText
                , lang);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        Function1 onDone = this.onDone;
        AsrSession session = (AsrSession) this.activeSession;
        // Each copy carries the same captured values, so every run sends an identical request; the
        // receiver argument is ignored.
        return new SendAiSuspend(service, prompt, session, onTextResult, text, useGlassesCamera, allowLocalFallback, voiceModeEnabled, retryOnPermissionDenied, speechText, finalRequest, onProgress, startedAt, isActiveSession, onDone, sessionText, lang, completion);
    }
}
