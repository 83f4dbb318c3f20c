package app.hid;

import androidx.compose.runtime.State;

import java.util.List;

// Coroutine - runs one of two actions depending on the current state value
public final class ToggleActionCoroutine extends c1.i_2 implements j1.e_2 {
    public final j1.a_2 onTrue;
    public final j1.a_2 onFalse;
    public final State condition;

    public ToggleActionCoroutine(j1.a_2 onTrue, j1.a_2 onFalse, State condition, a1.d_2 continuation) {
        super(2, continuation);
        this.onTrue = onTrue;
        this.onFalse = onFalse;
        this.condition = condition;
    }

    @Override
    public final a1.d_2 create(Object obj, a1.d_2 continuation) {
        // Both actions and the condition state are carried over unchanged into the new instance.
        return new ToggleActionCoroutine(this.onTrue, this.onFalse, this.condition, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ToggleActionCoroutine) create((s1.x_2) obj, (a1.d_2) obj2)).invokeSuspend(V0.n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        J1.d_2.U(obj);
        // The condition is read when the coroutine runs, not when it is created, so a change in
        // between selects the other action. The cast requires a non-null Boolean in the state.
        List list = GamepadUi.buttonLayoutFull;
        (((Boolean) condition.getValue()).booleanValue() ? onTrue : onFalse).invoke();
        return V0.n_2.a;
    }
}
