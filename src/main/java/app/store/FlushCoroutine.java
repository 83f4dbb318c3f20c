/*
 * Coroutine body that flushes a captured CxrLink once. invoke builds a fresh instance through
 * create and runs invokeSuspend, which returns after the flush without suspending. A failure
 * carried in the resume value is rethrown first. Any exception from flush reaches the launching
 * scope.
 */
package app.store;

import app.glasses2.CxrLink;
import app.host.AppSupport;

public final class FlushCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * The same link object the caller passed in; create hands it to each new instance.
     */
    public final CxrLink $cxrLink;

    public FlushCoroutine(CxrLink cxrLink, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$cxrLink = cxrLink;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new FlushCoroutine(this.$cxrLink, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        FlushCoroutine coroutine = (FlushCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        this.$cxrLink.flush();
        return kotlin.Unit.INSTANCE;
    }
}
