/*
 * Loads content from a Uri through FloatRounding.loadFromUri and returns it, or returns null when
 * loading throws. create copies the Context and Uri into a fresh instance per launch and records
 * the scope. invoke runs the body at once.
 */
package app.store;

import android.content.Context;
import android.net.Uri;

import app.host.AppSupport;
import app.math.FloatRounding;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class OpenUriSuspend extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object scope;

    public final Context context;
    public final Uri uri;

    public OpenUriSuspend(Context context, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        OpenUriSuspend openUriSuspend = new OpenUriSuspend(this.context, this.uri, continuation);
        openUriSuspend.scope = obj;
        return openUriSuspend;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((OpenUriSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Context context = this.context;
        Uri zipUri = this.uri;
        Object openFile;
        // Any Throwable from loading is turned into a failure value by createFailure instead of
        // propagating, so errors from loading never end the coroutine with an exception.
        try {
            openFile = FloatRounding.loadFromUri(context, zipUri);
        } catch (Throwable e) {
            openFile = AppSupport.createFailure(e);
        }
        // A Result.Failure becomes null. Callers therefore cannot tell a failed load from a load
        // that itself returned null.
        return openFile instanceof Result.Failure ? null : openFile;
    }
}
