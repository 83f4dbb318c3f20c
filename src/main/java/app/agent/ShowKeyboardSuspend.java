/*
 * Coroutine body that opens the software keyboard, but only when the shared focus state is true at
 * the moment it runs. It completes in one step without suspending and returns Unit on every path.
 */
package app.agent;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ShowKeyboardSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SoftwareKeyboardController $keyboardController;
    public final MutableState $focusState;

    public ShowKeyboardSuspend(SoftwareKeyboardController softwareKeyboardController, MutableState mutableState, Continuation $completion) {
        super(2, $completion);
        this.$keyboardController = softwareKeyboardController;
        this.$focusState = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh copy per invocation, bound to the caller's continuation; its body's result is
        // ignored because the body returns Unit on every path.
        ShowKeyboardSuspend showKeyboardSuspend = (ShowKeyboardSuspend) create((CoroutineScope) obj, (Continuation) obj2);
        showKeyboardSuspend.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        // The focus state is read once here; if it becomes true later, this run does not show the
        // keyboard.
        if (((Boolean) this.$focusState.getValue()).booleanValue()) {
            SoftwareKeyboardController keyboardController = this.$keyboardController;
            // The controller may be null, in which case nothing happens even when focused.
            if (keyboardController != null) {
                keyboardController.show();
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation $completion) {
        return new ShowKeyboardSuspend(this.$keyboardController, this.$focusState, $completion);
    }
}
