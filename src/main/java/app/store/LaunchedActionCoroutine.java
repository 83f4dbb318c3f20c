/*
 * Makes a single call: it invokes the stored GroupEditState with the stored CallbackArgument, then
 * completes with Unit.
 */
package app.store;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.jvm.functions.Function2;
import functions.GroupEditState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import state.CallbackArgument;

public final class LaunchedActionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CallbackArgument $activeModelIds;
    public final GroupEditState $onLoadMore;

    public LaunchedActionCoroutine(GroupEditState groupEditState, CallbackArgument argument, Continuation continuation) {
        super(2, continuation);
        this.$onLoadMore = groupEditState;
        this.$activeModelIds = argument;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppSupport.throwIfFailure($result);
        // The call runs on whatever dispatcher launched the coroutine, since nothing here switches
        // context. Any exception it throws propagates to that coroutine.
        this.$onLoadMore.invoke(this.$activeModelIds);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Hands both captured values to a new instance, so each launch gets its own continuation
        // while sharing the same objects.
        return new LaunchedActionCoroutine(this.$onLoadMore, this.$activeModelIds, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((LaunchedActionCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
}
