/*
 * Captures every argument of one AI request, including the glasses link, and replays them into
 * AiConversationService.sendAiRequest when invoked. As a no-argument function, it lets the request
 * be stored and run later without the caller keeping the values. The fields are final, so each
 * invocation replays identical arguments.
 */
package app.chat;

import com.qualerix.cxr.link.CXRLink;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class AiRequestAction implements Function0 {
    public final AiConversationService service;
    public final CXRLink link;
    public final String prompt;
    /**
     * Typed as Function2, but the constructor only accepts an AsrSession, so the cast back in
     * invoke succeeds for every instance built here.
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

    /**
     * Arguments are stored in order with no defaults or null checks, so a null passed here reaches
     * sendAiRequest as null.
     */
    public AiRequestAction(AiConversationService aiConversationService, CXRLink cxrLink, String str, AsrSession asrSession, Function1 function1, String str2, boolean z, boolean z2, boolean z3, boolean z4, String str3, boolean z5, Function1 function12, long j, boolean z6, Function1 function13, String str4, String str5) {
        this.service = aiConversationService;
        this.link = cxrLink;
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
    public final Object invoke() {
        String lang = this.lang;
        AsrSession session = (AsrSession) this.activeSession;
        this.service.sendAiRequest(link, prompt, session, onTextResult, text, useGlassesCamera, allowLocalFallback, voiceModeEnabled, retryOnPermissionDenied, speechText, finalRequest, onProgress, startedAt, isActiveSession, onDone, sessionText, lang);
        return Unit.INSTANCE;
    }
}
