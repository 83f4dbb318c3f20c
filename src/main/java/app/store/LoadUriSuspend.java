/*
 * Coroutine body that loads a value from a Uri through FloatRounding.loadFromUri and returns it,
 * or returns null when the load throws.
 */
package app.store;

import android.content.Context;
import android.net.Uri;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import app.rounding.FloatRounding;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class LoadUriSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object pending;
    public final Context context;
    public final Uri uri;

    public LoadUriSuspend(Context context, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoadUriSuspend loadUriSuspend = new LoadUriSuspend(this.context, this.uri, continuation);
        // The new instance keeps the scope in pending; the Context and Uri are shared with this
        // one.
        loadUriSuspend.pending = obj;
        return loadUriSuspend;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadUriSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.pending;
        Object m;
        try {
            // Any Throwable from the load, checked or not, is caught here and wrapped by
            // AppSupport.failure.
            m = FloatRounding.loadFromUri(this.context, this.uri);
        } catch (Throwable e) {
            m = AppSupport.failure(e);
        }
        // A Result.Failure, whether it comes from the catch or from loadFromUri itself, becomes
        // null; any other value, null included, passes through unchanged.
        return m instanceof Result.Failure ? null : m;
    }
}
