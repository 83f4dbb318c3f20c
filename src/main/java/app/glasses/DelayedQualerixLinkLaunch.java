package app.glasses;

import app.host.AppSupport;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that SessionHost.launch runs for ShowErrorCoroutine: delayedQualerixLinkLaunch
 * (DelayedQualerixLinkLaunch.kt) with the host and the callback. It suspends in the 300 ms wait
 * and resumes here.
 */
public final class DelayedQualerixLinkLaunch extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SessionHost host;
    public final Function1 callback;
    private int label;

    public DelayedQualerixLinkLaunch(SessionHost host, Function1 callback, Continuation cont) {
        super(2, cont);
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object obj, Continuation cont) {
        return new DelayedQualerixLinkLaunch(this.host, this.callback, cont);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DelayedQualerixLinkLaunch) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                AppSupport.throwIfFailure(obj);
                this.label = 1;
                if (DelayedQualerixLinkLaunchKt.delayedQualerixLinkLaunch(this.host, this.callback, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                AppSupport.throwIfFailure(obj);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
