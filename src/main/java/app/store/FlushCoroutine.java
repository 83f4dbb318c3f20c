package app.store;

import app.glasses2.CxrLink;
import app.host.AppSupport;

/**
 * Coroutine that flushes the captured link exactly once.
 */
public final class FlushCoroutine extends c1.i_2 implements j1.e_2 {
    public final CxrLink $cxrLink;

    public FlushCoroutine(CxrLink cxrLink, a1.d_2 continuation) {
        super(2, continuation);
        this.$cxrLink = cxrLink;
    }

    @Override
    public final a1.d_2 create(Object value, a1.d_2 continuation) {
        return new FlushCoroutine(this.$cxrLink, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        FlushCoroutine coroutine = (FlushCoroutine) create((s1.x_2) scope, (a1.d_2) continuation);
        V0.n_2 unit = V0.n_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result rethrows here, so flush never runs after a failure.
        AppSupport.throwIfFailure(result);
        // Runs without suspending, so the step ends only after flush returns.
        this.$cxrLink.flush();
        return V0.n_2.a;
    }
}
