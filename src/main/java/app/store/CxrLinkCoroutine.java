/*
 * Attaches two callbacks to the AI conversation service of the application's CxrLink. One is a
 * ProviderAppliedCallback holding the shared counter, scope, list state and pending state. The
 * other is a MultiActionLambda holding the same counter and the context. All the work happens in
 * one coroutine body. If the link cannot be obtained, or any step throws an Exception, the error
 * is logged and nothing is propagated.
 */
package app.store;

import android.content.Context;
import android.util.Log;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;

import com.belvidex.phone.app.LabApplication;

import java.util.concurrent.atomic.AtomicInteger;

import app.callbacks.MultiActionLambda;
import app.chat.AiConversationService;
import app.chat.ProviderAppliedCallback;
import app.glasses2.CxrLink;
import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CxrLinkCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LabApplication application;
    public final AtomicInteger counter;
    public final CoroutineScope scope;
    public final LazyListState listState;
    public final MutableState pendingState;
    public final Context context;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState mutableState = this.pendingState;
        Context context = this.context;
        // The obj argument, the scope, is not kept; the body uses the scope captured at
        // construction.
        return new CxrLinkCoroutine(this.application, this.counter, this.scope, this.listState, mutableState, context, continuation);
    }

    public CxrLinkCoroutine(LabApplication labApplication, AtomicInteger atomicInteger, CoroutineScope coroutineScope, LazyListState lazyListState, MutableState mutableState, Context context, Continuation continuation) {
        super(2, continuation);
        this.application = labApplication;
        this.counter = atomicInteger;
        this.scope = coroutineScope;
        this.listState = lazyListState;
        this.pendingState = mutableState;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CxrLinkCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwIfFailure(obj);
        try {
            // getCxrL may throw, and the catch below handles that case; both callbacks are set
            // only after it returns.
            CxrLink cxrL = this.application.getCxrL();
            // The same AtomicInteger goes to both callbacks, so they read and change one shared
            // count.
            ProviderAppliedCallback providerAppliedCallback = new ProviderAppliedCallback(this.counter, this.scope, this.listState, this.pendingState, 2);
            MultiActionLambda startupSkippedCallback = new MultiActionLambda(16, this.counter, this.context);
            AiConversationService service = cxrL.conversationService;
            // These assignments replace any earlier callbacks. Running this coroutine again
            // rebinds the service to the state held by the newest instance.
            service.onProviderApplied = providerAppliedCallback;
            service.onStartupSkipped = startupSkippedCallback;
        } catch (Exception ex) {
            // Only Exception is caught. Whatever the service held before is kept if the failure
            // happened before the assignments, and Unit is still returned.
            Log.e("ChatScreen", "cxrL not ready", (Throwable) ex);
        }
        return Unit.INSTANCE;
    }
}
