/*
 * Builds and submits one operation that sends AI text through the holder reached via
 * service.link.connector. The request arguments are packed twice: into an OnLinkReadyAction and
 * into an AiTextSendFallback, which fills the operation's last two slots. holder.runOperation then
 * receives sn, the GuideStep and the operation. The method only submits the work and returns Unit
 * without waiting for the operation to finish.
 */
package app.chat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import app.text.GuideStep;

public final class SendAiTextTask implements Function0 {
    public final AiConversationService service;
    public final String sn;
    public final GuideStep conversationLog;
    public final String prompt;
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

    public SendAiTextTask(AiConversationService aiConversationService, String str, GuideStep guideStep, String prompt, AsrSession asrSession, Function1 function1, String str2, boolean z, boolean z2, boolean z3, boolean z4, String str3, boolean z5, Function1 function12, long j, boolean z6, Function1 function13, String str4, String str5) {
        this.service = aiConversationService;
        this.sn = str;
        this.conversationLog = guideStep;
        this.prompt = prompt;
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
        AiConversationService service = this.service;
        AiConversationHolder holder = service.link.connector;
        String prompt = this.prompt;
        // For example, prompt "hi" gives the message "Sending AI text: hi".
        String message = "Sending AI text: " + prompt;
        AsrSession session = (AsrSession) this.activeSession;
        // One fallback instance fills two slots of the operation, so both slots share the same
        // object and its captured arguments.
        AiTextSendFallback fallback = new AiTextSendFallback(service, prompt, session, onTextResult, text, useGlassesCamera, allowLocalFallback, voiceModeEnabled, retryOnPermissionDenied, speechText, finalRequest, onProgress, startedAt, isActiveSession, onDone, sessionText, lang);
        // Besides the actions, the operation gets a package string, the fixed value 15000L, three
        // message strings, the log message built above and a false flag, in that order.
        CxrAppOperation cxrOperation = new CxrAppOperation("com.belvidex.rokidlink"
                , 15000L, "AI text send timeout", "Configure CXR-L CUSTOMAPP session failed", "Bind host service failed", message, false
                , new OnLinkReadyAction(service, prompt, session, onTextResult, text, useGlassesCamera, allowLocalFallback, voiceModeEnabled, retryOnPermissionDenied, speechText, finalRequest, onProgress, startedAt, isActiveSession, onDone, sessionText, lang)
                , fallback, fallback);
        // sn and conversationLog go only to runOperation; the request objects built above never
        // read them.
        holder.runOperation(this.sn, this.conversationLog, cxrOperation);
        return Unit.INSTANCE;
    }
}
