/*
 * Starts the local model named in a ModelInfo snapshot inside a coroutine and turns the outcome
 * into a message string for the user. create copies the captured snapshot and context into a fresh
 * instance for each run, and invoke runs that copy with Unit. invokeSuspend does the work without
 * suspending, so the string is its direct result.
 */
package app.store;

import android.content.Context;
import app.agent.LocalOllamaService;
import app.agent.ModelInfo;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.coroutines.Continuation;
import kotlin.Result;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class ClearLocalDataStringContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final ModelInfo snapshot;
    public final Context context;

    public ClearLocalDataStringContinuation(ModelInfo modelInfo, Context context, Continuation continuation) {
        super(2, continuation);
        this.snapshot = modelInfo;
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ClearLocalDataStringContinuation clearLocalDataStringContinuation = new ClearLocalDataStringContinuation(this.snapshot, this.context, continuation);
        clearLocalDataStringContinuation.scope = obj;
        return clearLocalDataStringContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearLocalDataStringContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        ModelInfo snapshot = this.snapshot;
        AppSupport.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            // A Throwable from the start call is caught here rather than propagated, and the
            // outcome is read back below as a Result.Failure.
            LocalOllamaService.start(snapshot.name);
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = AppSupport.failure(th);
        }
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        Context context = this.context;
        if (error == null) {
            return context.getString(R.string.local_model_started, snapshot.name);
        }
        String message = error.getMessage();
        // A failure with a null message still gets a non-empty detail, because the literal "error"
        // goes into the failure template.
        if (message == null) {
            message = "error";
        }
        return context.getString(R.string.local_model_start_failed, message);
    }
}
