/*
 * Coroutine body that pushes an incoming text into textState and flags the change in changedState.
 * It does nothing when the text is null or already equal to the current value.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SyncTextEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String text;
    public final MutableState textState;
    public final MutableState changedState;

    public SyncTextEffect(String text, MutableState textState, MutableState changedState, Continuation continuation) {
        super(2, continuation);
        this.text = text;
        this.textState = textState;
        this.changedState = changedState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SyncTextEffect(this.text, this.textState, this.changedState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SyncTextEffect syncTextEffect = (SyncTextEffect) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        syncTextEffect.invokeSuspend(unit);
        // invokeSuspend's result is dropped, and Unit is returned either way.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure the coroutine was resumed with, before any comparison is made.
        kotlin.ResultKt.throwOnFailure(obj);
        String str = this.text;
        // Example: text "hi" with textState "hi" leaves changedState alone, while "hi" with "ho"
        // writes "hi" and sets changedState true. changedState is never reset here.
        if (str != null && !str.equals(this.textState.getValue())) {
            this.textState.setValue(str);
            this.changedState.setValue(true);
        }
        return kotlin.Unit.INSTANCE;
    }
}
