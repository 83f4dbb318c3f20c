/*
 * Coroutine body that reconnects the quiz's cloud voice client on a CxrLink session, reusing the
 * config, token, device id and callback already stored on that client. It has no suspension point,
 * so it finishes in a single invokeSuspend call.
 */
package app.glasses2;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ImuRestartAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CxrLink session;

    public ImuRestartAction(CxrLink session, Continuation continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImuRestartAction(this.session, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs it at once; the scope
        // argument is cast but not kept.
        return ((ImuRestartAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwOnFailure(obj);
        CxrLink qualerixSession = this.session;
        // quiz.client must be a CloudVoiceClient or the cast throws; nothing here is caught, so a
        // failing connect ends the coroutine with that exception.
        CloudVoiceClient cloudVoiceClient = (CloudVoiceClient) qualerixSession.quiz.client;
        // reconnect with the client's own stored settings
        cloudVoiceClient.connect(cloudVoiceClient.config, cloudVoiceClient.token, cloudVoiceClient.deviceId, cloudVoiceClient.callback);
        return Unit.INSTANCE;
    }
}
