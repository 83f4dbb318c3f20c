/*
 * Suspend lambda that loads a status value once and records the outcome in three Compose states. A
 * loaded value goes into the status state and an exception's message into the detail state. In
 * either case the checking state is then set to false. invokeSuspend has no suspension point, so
 * the whole body runs in one call.
 */
package app.settings;

import androidx.compose.runtime.MutableState;

public final class StatusCheckCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MutableState $status$delegate;
    public final MutableState $detail$delegate;
    public final MutableState $checking$delegate;

    public StatusCheckCoroutine(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$status$delegate = mutableState;
        this.$detail$delegate = mutableState2;
        this.$checking$delegate = mutableState3;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        MutableState mutableState = this.$detail$delegate;
        MutableState mutableState2 = this.$checking$delegate;
        // Makes a fresh copy with the same three states and the new continuation; the receiver
        // object is not kept.
        return new StatusCheckCoroutine(this.$status$delegate, mutableState, mutableState2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StatusCheckCoroutine coroutine = (StatusCheckCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The result of invokeSuspend is discarded and Unit is returned, which fits a body that
        // never suspends.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            this.$status$delegate.setValue(StatusCheckBody.load());
        } catch (Exception e) {
            // Only Exception is caught. The status state keeps its previous value, and the stored
            // message can be null.
            this.$detail$delegate.setValue(e.getMessage());
        }
        // Placed after the try, so the checking flag is cleared both on success and after a caught
        // exception.
        this.$checking$delegate.setValue(Boolean.FALSE);
        return kotlin.Unit.INSTANCE;
    }
}
