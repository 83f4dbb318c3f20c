/*
 * Coroutine body that sets a working flag to false unless a captured boolean is set. It has no
 * suspension point, so it completes on its first resume.
 */
package app.filemanager.ui;

import androidx.compose.runtime.MutableState;

import app.host.AppSupport;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ResetFlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $flag;
    public final MutableState<Boolean> $isWorking;

    public ResetFlagCoroutine(boolean z, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.$flag = z;
        this.$isWorking = mutableState;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // A fresh instance with the same captured flag and state is made for each launch, bound to
        // the given continuation.
        return new ResetFlagCoroutine(this.$flag, this.$isWorking, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Invoke creates that instance and runs it at once with Unit as the resume value,
        // returning Unit without waiting on anything.
        ResetFlagCoroutine coroutine = (ResetFlagCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // The incoming result goes to AppSupport.throwIfFailure before the state is touched, so a
        // throw there leaves the flag unchanged.
        AppSupport.throwIfFailure(obj);
        // When the captured boolean is true, the working flag keeps whatever value it had.
        if (!this.$flag) {
            this.$isWorking.setValue(false);
        }
        return Unit.INSTANCE;
    }
}
