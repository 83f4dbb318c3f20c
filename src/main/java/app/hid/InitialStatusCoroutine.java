package app.hid;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

// Coroutine - sets the initial status and clears the error text
public final class InitialStatusCoroutine extends c1.i_2 implements j1.e_2 {
    public final Context context;
    public final MutableState statusText;
    public final MutableState errorText;

    public InitialStatusCoroutine(a1.d_2 continuation, Context context, MutableState statusText, MutableState errorText) {
        super(2, continuation);
        this.context = context;
        this.statusText = statusText;
        this.errorText = errorText;
    }

    @Override
    public final a1.d_2 create(Object obj, a1.d_2 continuation) {
        return new InitialStatusCoroutine(continuation, this.context, this.statusText, this.errorText);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InitialStatusCoroutine) create((s1.x_2) obj, (a1.d_2) obj2)).invokeSuspend(V0.n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // invoke builds a fresh instance for each call, so the captured context and states are
        // copied per launch, not shared with the factory.
        J1.d_2.U(obj);
        // The string is read when the coroutine runs, so it follows the current locale and
        // configuration.
        String string = context.getString(R.string.gamepad_initial_status);
        List list = GamepadUi.buttonLayoutFull;
        statusText.setValue(string);
        // The empty string clears any earlier error, so an old failure message is not left beside
        // the initial status.
        errorText.setValue("");
        return V0.n_2.a;
    }
}
