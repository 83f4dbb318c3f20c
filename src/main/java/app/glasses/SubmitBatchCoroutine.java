/*
 * Coroutine body that submits a batch of items over the holder activity's CxrLink in one call. It
 * pairs a ComposeLambdaWrapper built from count, holder and options with a MultiActionTask of kind
 * 0. That task shows the batch-sent toast only if count still equals the holder's refresh
 * generation when it runs.
 */
package app.glasses;

import app.glasses2.CxrLink;
import app.host.AppSupport;
import app.text.ComposeLambdaWrapper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;
import java.util.Map;

public final class SubmitBatchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InstallStateHolder owner;
    public final List items;
    public final int count;
    public final Map options;

    public SubmitBatchCoroutine(InstallStateHolder holder, List list, int n, Map map, Continuation cont) {
        super(2, cont);
        this.owner = holder;
        this.items = list;
        this.count = n;
        this.options = map;
    }

    @Override
    public final Continuation create(Object obj, Continuation cont) {
        int n = this.count;
        Map map = this.options;
        return new SubmitBatchCoroutine(this.owner, this.items, n, map, cont);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SubmitBatchCoroutine val = (SubmitBatchCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit result = Unit.INSTANCE;
        val.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        InstallStateHolder holder = this.owner;
        CxrLink link = holder.activity.getCxrL$phone_app_release();
        int n = this.count;
        ComposeLambdaWrapper wrapper = new ComposeLambdaWrapper(n, holder, options);
        // Both callbacks receive the same count. For example, count 2 shows the toast only while
        // getRefreshGeneration returns 2, and a later generation of 3 suppresses it.
        MultiActionTask callback = new MultiActionTask(n, 0, holder);
        link.submit(this.items, wrapper, callback);
        return Unit.INSTANCE;
    }
}
