package app.settings;

import androidx.compose.runtime.MutableState;

/**
 * Loads the status once, then reports either the result or the error message, and clears the
 * checking flag.
 */
public final class StatusCheckCoroutine extends c1.i_2 implements j1.e_2 {
    public final MutableState $status$delegate;
    public final MutableState $detail$delegate;
    public final MutableState $checking$delegate;

    public StatusCheckCoroutine(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, a1.d_2 continuation) {
        super(2, continuation);
        this.$status$delegate = mutableState;
        this.$detail$delegate = mutableState2;
        this.$checking$delegate = mutableState3;
    }

    @Override
    public final a1.d_2 create(Object obj, a1.d_2 continuation) {
        MutableState mutableState = this.$detail$delegate;
        MutableState mutableState2 = this.$checking$delegate;
        return new StatusCheckCoroutine(this.$status$delegate, mutableState, mutableState2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body straight away and always returns the unit value, whatever the body stored.
        StatusCheckCoroutine coroutine = (StatusCheckCoroutine) create((s1.x_2) obj, (a1.d_2) obj2);
        V0.n_2 unit = V0.n_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        J1.d_2.U(obj);
        try {
            // On failure the status keeps its previous value; only the detail changes.
            this.$status$delegate.setValue(StatusCheckBody.load());
        } catch (Exception e) {
            // The message may be null, and null is then stored as the detail.
            this.$detail$delegate.setValue(e.getMessage());
        }
        // Cleared only after status or detail is written, so an observer that sees checking end
        // also sees the outcome.
        this.$checking$delegate.setValue(Boolean.FALSE);
        return V0.n_2.a;
    }
}
