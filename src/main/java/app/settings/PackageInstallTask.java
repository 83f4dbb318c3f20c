/*
 * Installs a caller-supplied package list through ShellRunner.installPackages, forwarding the list
 * and timeoutMillis unchanged and wrapping the context and MutableState in a CxrInitAction of kind
 * 1. Unlike the fixed-list install tasks, both the list and the long come from the caller; create
 * copies all four fields into a fresh instance for each launch.
 */
package app.settings;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.ffmpeg.ShellRunner;
import app.glasses2.CxrInitAction;
import app.host.AppSupport;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import java.util.List;

/**
 * Suspend block that installs the given packages through the shell runner.
 */
public final class PackageInstallTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    /**
     * Passed straight through, so what happens with an empty or null list is decided by
     * installPackages alone.
     */
    public final List packages;
    public final long timeoutMillis;
    public final MutableState state;

    public PackageInstallTask(Context context, List packages, long timeoutMillis,
                       MutableState state, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.packages = packages;
        this.timeoutMillis = timeoutMillis;
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PackageInstallTask(this.context, this.packages, this.timeoutMillis,
                this.state, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PackageInstallTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        ShellRunner shellRunner = ShellRunner.INSTANCE;
        Context ctx = this.context;
        // The callback is built before the call so that it captures this task's context and state.
        CxrInitAction callback = new CxrInitAction(ctx, this.state, 1);
        return shellRunner.installPackages(ctx, this.packages, this.timeoutMillis, callback);
    }
}
