package app.store;

import app.coroutine.internal.LambdaImpl;
import app.glasses2.CxrClient;
import app.host.AppSupport;
import functions.ComposeContentFunction;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that asks the client to refresh, once per launch.
 */
public final class RefreshRepositoryCoroutine extends LambdaImpl implements ComposeContentFunction {
    public final CxrClient $repo;

    public RefreshRepositoryCoroutine(CxrClient cxrClient, Continuation continuation) {
        super(2, continuation);
        this.$repo = cxrClient;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // A failed resume rethrows here, so refresh is not called.
        AppSupport.throwIfFailure($result);
        this.$repo.refresh();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RefreshRepositoryCoroutine(this.$repo, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((RefreshRepositoryCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
}
