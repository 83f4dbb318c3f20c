/*
 * Runs a one-line python3 command through ShellRunner that imports remi and prints its
 * __version__, and returns whatever ShellRunner.run returns as the coroutine result; create builds
 * a fresh copy holding the same context for each launch, and invoke starts it.
 */
package app.settings;

import android.content.Context;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.ffmpeg.ShellRunner;
import app.host.AppSupport;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

/**
 * Suspend block that prints the installed remi version.
 */
public final class CheckRemiVersionTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public CheckRemiVersionTask(Context context, Continuation completion) {
        // Arity 2 matches the (CoroutineScope, Continuation) pair that invoke receives.
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CheckRemiVersionTask(this.context, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CheckRemiVersionTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The incoming result goes through AppSupport.throwIfFailure before the shell is touched.
        AppSupport.throwIfFailure(result);
        ShellRunner shellRunner = ShellRunner.INSTANCE;
        // If remi cannot be imported, python3 exits with an error instead of printing a version.
        return ShellRunner.run(this.context,
                "python3 -c 'import remi; print(remi.__version__)'",
                0L);
    }
}
