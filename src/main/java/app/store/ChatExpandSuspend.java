/*
 * Refreshes chat screen state from the application once per launch, unless a flag state is already
 * set. When it runs, it copies the chat expand trace setting, bumps a counter and reloads the
 * device name. The constructor captures the application and four MutableState holders. create
 * makes a fresh copy of them for each launch, and invoke runs the body straight away.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import com.belvidex.phone.app.LabApplication;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ChatExpandSuspend extends SuspendLambda implements Function2<Object, Object, Object> {

    public final LabApplication application;
    public final MutableState context;
    public final MutableState counter;
    public final MutableState flag;
    public final MutableState expandTraceEnabled;

    /**
     * Parameter order matters: the first state becomes flag, then come expandTraceEnabled, counter
     * and context. create passes them back in that same order.
     */
    public ChatExpandSuspend(LabApplication labApplication, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, Continuation continuation) {
        super(2, continuation);
        application = labApplication;
        flag = mutableState;
        expandTraceEnabled = mutableState2;
        counter = mutableState3;
        context = mutableState4;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChatExpandSuspend(application, flag, expandTraceEnabled, counter, context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ChatExpandSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwOnFailure(obj);
        // Everything below runs only while flag holds false. When flag is true, the coroutine ends
        // without touching any state.
        if (!((Boolean) flag.getValue()).booleanValue()) {
            LabApplication application = this.application;
            Boolean value = application.getChatExpandTraceEnabled();
            expandTraceEnabled.setValue(value);
            // Increments the counter, for example from 3 to 4, so observers of that state see a
            // new value on every pass through this branch.
            counter.setValue(((Number) counter.getValue()).intValue() + 1);
            ChatScreenKt.loadDeviceName(application, context);
        }
        return Unit.INSTANCE;
    }
}
