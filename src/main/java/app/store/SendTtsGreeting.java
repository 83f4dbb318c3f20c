package app.store;

import android.content.Context;

import com.qualerix.cxr.Caps;
import com.qualerix.sprite.aiapp.externalapp.example.ExternalAppClient;
import com.belvidex.phone.R;
import com.belvidex.phone.app.LabApplication;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import app.glasses2.CxrLink;
import app.host.AppSupport;
import app.hudtheme.HudThemeUtils;
import app.util.StringUtils;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Speaks the fixed greeting. The Result holds 0L on success, or a failure carrying the phone-only
 * error message.
 */
public final class SendTtsGreeting extends SuspendLambda implements Function2<Object, Object, Object> {

    public final LabApplication application;
    public final Context context;

    public final String greeting;

    public SendTtsGreeting(String str, LabApplication labApplication, Context context, Continuation continuation) {
        super(2, continuation);
        greeting = str;
        this.application = labApplication;
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SendTtsGreeting(this.greeting, this.application, this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SendTtsGreeting) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwOnFailure(obj);
        String str = this.greeting;
        Object result;
        // A blank greeting sends the fixed text to the glasses as a custom tts_play command. Any
        // other greeting goes to speakAndPlay, together with the fixed text and the configured TTS
        // mode.
        if (StringUtils.isBlank(str)) {
            LabApplication application = this.application;
            boolean sent = false;
            // Without a reachable glasses link the greeting counts as not sent.
            lookup: {
                CxrLink link;
                try {
                    link = application.getCxrL();
                } catch (Exception e) {
                    break lookup;
                }
                // A link without a client also leaves sent false.
                ExternalAppClient client = link.client;
                if (client != null) {
                    Object obj2;
                    try {
                        Caps caps = new Caps();
                        // Caps receives the command name, then "1", then the text, in that order.
                        // The same name is passed again to sendCustomCmd.
                        Iterator it = CollectionsKt.listOf(new String[]{"tts_play", "1", "欢迎使用Sample Studio。"}).iterator();
                        while (it.hasNext()) {
                            caps.write((String) it.next());
                        }
                        Integer code = client.sendCustomCmd("tts_play", caps);
                        // Only a non-null code of 0 counts as delivered. Any exception during the
                        // send becomes false.
                        if (code != null && code.intValue() == 0) {
                            sent = true;
                        }
                        obj2 = sent;
                    } catch (Throwable th) {
                        obj2 = AppSupport.createFailure(th);
                    }
                    sent = (Boolean) (obj2 instanceof Result.Failure ? Boolean.FALSE : obj2);
                }
            }
            // A failure on this path always reports the phone-only error string, whatever the real
            // cause was.
            result = sent ? new Long(0L) : AppSupport.createFailure(new Exception(this.context.getString(R.string.ai_error_phone_only)));
        } else {
            result = HudThemeUtils.speakAndPlay(ApiKeyStore.ttsMode.getIntValue(), "欢迎使用Sample Studio。", str);
        }
        // Both outcomes are wrapped, so callers must check for a failure value rather than catch
        // an exception.
        return new Result(result);
    }
}
