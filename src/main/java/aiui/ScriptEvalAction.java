/*
 * Carries one deferred WebView job for an AiuiSession, run when invoked as a Kotlin callback.
 * Action 0 evaluates the payload script with no released check, 1 delivers the payload to the
 * page's __aiuiHost.hostMessage, 2 hands it to the session's onMessage callback, and any other
 * value evaluates it only while the session is not released. Script errors go to
 * AppSupport.failure instead of propagating, and every branch returns Unit.
 */
package aiui;

import app.host.AppSupport;
import app.text.ComposeHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.json.JSONObject;

public final class ScriptEvalAction implements Function0 {
    public final int action;
    public final AiuiSession session;
    public final String payload;

    public ScriptEvalAction(AiuiSession aiuiSession, String str, int i) {
        this.action = i;
        this.session = aiuiSession;
        this.payload = str;
    }

    /**
     * Sensor forwarding uses this constructor; fixing action to 3 sends the payload down the
     * default branch, which checks released.
     */
    public ScriptEvalAction(AiuiSession aiuiSession, SensorEventForwarder sensorEventForwarder, String str) {
        this.action = 3;
        this.session = aiuiSession;
        this.payload = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.action) {
            case 0:
                AiuiSession aiuiSession = this.session;
                String str = this.payload;
                try {
                    aiuiSession.webView.evaluateJavascript(str, null);
                    return Unit.INSTANCE;
                } catch (Throwable th) {
                    AppSupport.failure(th);
                    return Unit.INSTANCE;
                }
            case 1:
                AiuiSession aiuiSession2 = this.session;
                // Nothing is sent once the session reports released.
                if (!aiuiSession2.released) {
                    // JSONObject.quote turns the payload into an escaped JSON string literal, so
                    // payload hi yields window.__aiuiHost && window.__aiuiHost.hostMessage("hi");
                    // the && makes the call a no-op when the page defines no __aiuiHost.
                    String sb2 = ComposeHelpers.concatThree("window.__aiuiHost && window.__aiuiHost.hostMessage(", JSONObject.quote(this.payload), ")");
                    try {
                        aiuiSession2.webView.evaluateJavascript(sb2, null);
                    } catch (Throwable th) {
                        AppSupport.failure(th);
                    }
                }
                return Unit.INSTANCE;
            case 2:
                String str3 = this.payload;
                this.session.onMessage.invoke(str3);
                return Unit.INSTANCE;
            default:
                AiuiSession aiuiSession3 = this.session;
                if (!aiuiSession3.released) {
                    try {
                        aiuiSession3.webView.evaluateJavascript(this.payload, null);
                    } catch (Throwable th2) {
                        AppSupport.failure(th2);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
