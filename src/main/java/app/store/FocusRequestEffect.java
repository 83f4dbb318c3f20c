/*
 * Requests focus through a FocusRequester when a MutableState holds a ChatMessage, and does
 * nothing while the state holds null. create copies the captured state and requester into a fresh
 * instance per launch and records the scope. invoke runs the body straight away.
 */
package app.store;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FocusRequestEffect extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object scope;
    public final MutableState focusState;
    public final FocusRequester focusRequester;

    public FocusRequestEffect(MutableState mutableState, FocusRequester focusRequester, Continuation continuation) {
        super(2, continuation);
        focusState = mutableState;
        this.focusRequester = focusRequester;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FocusRequestEffect createPartialUpdateEmbeddedState = new FocusRequestEffect(this.focusState, this.focusRequester, continuation);
        createPartialUpdateEmbeddedState.scope = obj;
        return createPartialUpdateEmbeddedState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FocusRequestEffect) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // The state value is cast to ChatMessage, so the state must hold either a ChatMessage or
        // null. Any other type throws ClassCastException here.
        if (((ChatMessage) this.focusState.getValue()) != null) {
            FocusRequester focusRequester = this.focusRequester;
            try {
                focusRequester.requestFocus();
            } catch (Throwable th) {
                // Any throwable from requestFocus is caught and wrapped here, so the coroutine
                // still completes normally with Unit.
                AppSupport.createFailure(th);
            }
        }
        return Unit.INSTANCE;
    }
}
