/*
 * Installs python3, python3-pip and ca-certificates through ShellRunner.installPackages, passing a
 * CxrInitAction built with kind 4 that wraps the context and the given MutableState. The coroutine
 * result is whatever installPackages returns; create builds a fresh instance holding the same
 * context and state for each launch.
 */
package app.settings;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.ffmpeg.ShellRunner;
import app.glasses2.CxrInitAction;
import app.host.AppSupport;

import kotlin.coroutines.Continuation;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

/**
 * Suspend block that installs python3, pip and the CA certificates.
 */
public final class InstallPythonPackagesAltTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final MutableState state;

    public InstallPythonPackagesAltTask(Context context, MutableState state, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The first argument, normally the CoroutineScope, is ignored; only the continuation is
        // new.
        return new InstallPythonPackagesAltTask(this.context, this.state, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((InstallPythonPackagesAltTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        ShellRunner shellRunner = ShellRunner.INSTANCE;
        Context ctx = this.context;
        // Same package list and 0L argument as InstallPythonPackagesTask; only the CxrInitAction
        // kind, 4 here against 2 there, differs.
        return ShellRunner.installPackages(ctx,
                CollectionsKt.listOf(new String[]{"python3", "python3-pip", "ca-certificates"}), 0L,
                new CxrInitAction(ctx, this.state, 4));
    }
}
