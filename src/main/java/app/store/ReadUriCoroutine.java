/*
 * Loads content from an Android Uri by calling FloatRounding.loadUri with the captured Context
 * inside a coroutine body. Any Throwable from the load is caught and turned into a failure value.
 * That value is reported as null, so callers see either the loaded object or null, never an
 * exception.
 */
package app.store;

import android.content.Context;
import android.net.Uri;

import app.host.AppSupport;
import app.util.FloatRounding;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReadUriCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final Uri uri;
    public Object scope;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ReadUriCoroutine readUriCoroutine = new ReadUriCoroutine(this.context, this.uri, continuation);
        // The scope passed to create is stored in this field; a new instance is made per start, so
        // scopes from earlier runs are not shared.
        readUriCoroutine.scope = obj;
        return readUriCoroutine;
    }

    public ReadUriCoroutine(Context context, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadUriCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Context context = this.context;
        Uri uri = this.uri;
        Object obj2;
        try {
            // The Uri is passed unchanged; how it is opened is decided inside loadUri.
            obj2 = FloatRounding.loadUri(context, uri);
        } catch (Throwable th) {
            // Catching Throwable also covers errors from loadUri, not only Exceptions.
            obj2 = AppSupport.failure(th);
        }
        // Example: a Uri whose load throws produces null here. A successful load returns its
        // result unchanged.
        return obj2 instanceof Result.Failure ? null : obj2;
    }
}
