/*
 * Coroutine body that flushes the session of the owner's host; it has no suspension points and
 * finishes in one pass.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ReleaseChannelSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AiConversationHolder owner;

    public ReleaseChannelSuspend(final AiConversationHolder owner, final Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new ReleaseChannelSuspend(this.owner, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // invoke builds a fresh instance through create, bound to the given continuation, and runs
        // its body with Unit. Each launch therefore gets its own state object.
        return ((ReleaseChannelSuspend) create(o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        AppSupport.throwIfFailure(o);
        // The flush runs only after throwIfFailure has been applied to the resume value.
        this.owner.host.session.flush();
        return Unit.INSTANCE;
    }
}
