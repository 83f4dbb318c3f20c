package app.hid;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

// Coroutine - sets error status
public final class ErrorStatusCoroutine extends c1.i_2 implements j1.e_2 {
    public final Context context;
    public final Exception error;
    public final MutableState statusText;

    public ErrorStatusCoroutine(Context context, Exception error, MutableState statusText, a1.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.error = error;
        this.statusText = statusText;
    }

    @Override
    public final a1.d_2 create(Object obj, a1.d_2 continuation) {
        // The scope argument is ignored; only the continuation changes between copies.
        return new ErrorStatusCoroutine(this.context, this.error, this.statusText, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ErrorStatusCoroutine) create((s1.x_2) obj, (a1.d_2) obj2)).invokeSuspend(V0.n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        J1.d_2.U(obj);
        // A null exception message falls back to "unknown", so the formatted status never shows a
        // literal "null".
        String string = context.getString(R.string.gamepad_error_generic, new Object[]{error.getMessage() != null ? error.getMessage() : "unknown"});
        List list = GamepadUi.buttonLayoutFull;
        // Only the status text changes; this coroutine holds no error-text state to update.
        statusText.setValue(string);
        return V0.n_2.a;
    }
}
