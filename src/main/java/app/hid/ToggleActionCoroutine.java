/*
 * Coroutine body that reads a Compose boolean state and runs one of two stored callbacks based on
 * its current value. create builds a new instance bound to the given continuation, and invoke runs
 * that instance's invokeSuspend directly. The choice is made each time the block runs, not when it
 * was built.
 */
package app.hid;

import androidx.compose.runtime.State;

import java.util.List;

// Coroutine - runs one of two actions depending on the current state value
public final class ToggleActionCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final kotlin.jvm.functions.Function0 onTrue;
    public final kotlin.jvm.functions.Function0 onFalse;
    public final State condition;

    public ToggleActionCoroutine(kotlin.jvm.functions.Function0 onTrue, kotlin.jvm.functions.Function0 onFalse, State condition, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.onTrue = onTrue;
        this.onFalse = onFalse;
        this.condition = condition;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ToggleActionCoroutine(this.onTrue, this.onFalse, this.condition, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ToggleActionCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume result; otherwise the body runs to the end without suspending.
        kotlin.ResultKt.throwOnFailure(obj);
        // The state value read next is cast to Boolean, so the state must hold a non-null Boolean.
        // Each run calls exactly one callback: onTrue for true, onFalse for false.
        List list = GamepadUi.buttonLayoutFull;
        (((Boolean) condition.getValue()).booleanValue() ? onTrue : onFalse).invoke();
        return kotlin.Unit.INSTANCE;
    }
}
