package app.settings;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.coroutine.internal.LambdaImpl;
import app.ffmpeg.ShellRunner;
import app.glasses2.CxrInitAction;
import app.host.AppSupport;

import async.Completion;

import collections.ListFactory;

import core.UnitValue;

import coroutines.TaskScope;

import functions.BinaryFunction;

/**
 * Suspend block that installs python3, pip and the CA certificates.
 */
public final class InstallPythonPackagesTask extends LambdaImpl implements BinaryFunction {
    public final Context context;
    public final MutableState state;

    public InstallPythonPackagesTask(Context context, MutableState state, Completion completion) {
        super(2, completion);
        this.context = context;
        this.state = state;
    }

    @Override
    public final Completion create(Object value, Completion completion) {
        return new InstallPythonPackagesTask(this.context, this.state, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((InstallPythonPackagesTask) create((TaskScope) p1, (Completion) p2)).invokeSuspend(UnitValue.INSTANCE);
    }

    /**
     * Same packages and timeout as InstallPythonPackagesAltTask. Only the callback kind differs, 2
     * here and 4 there.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        ShellRunner shellRunner = ShellRunner.INSTANCE;
        Context ctx = this.context;
        // Installs three fixed packages and passes 0 for the timeout. Progress reaches the state
        // through the callback.
        return ShellRunner.installPackagesDefaults(ctx, ListFactory.listOf(new String[]{"python3", "python3-pip", "ca-certificates"}), 0L,
                new CxrInitAction(ctx, this.state, 2), 4);
    }
}
