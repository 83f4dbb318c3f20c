/*
 * Calls refresh once on a stored CxrClient and completes with Unit. The create method binds a new
 * instance holding the same client to a new continuation, and invoke runs it straight away.
 */
package app.store;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.glasses2.CxrClient;
import app.host.AppSupport;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshRepositoryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CxrClient $repo;

    public RefreshRepositoryCoroutine(CxrClient cxrClient, Continuation continuation) {
        super(2, continuation);
        this.$repo = cxrClient;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppSupport.throwIfFailure($result);
        // Any exception from refresh propagates out of invokeSuspend to the coroutine that
        // launched it.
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
