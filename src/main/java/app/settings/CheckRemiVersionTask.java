package app.settings;

import android.content.Context;

import app.coroutine.internal.LambdaImpl;
import app.ffmpeg.ShellRunner;
import app.host.AppSupport;

import async.Completion;

import core.UnitValue;

import coroutines.TaskScope;

import functions.BinaryFunction;

/**
 * Suspend block that prints the installed remi version.
 */
public final class CheckRemiVersionTask extends LambdaImpl implements BinaryFunction {
    public final Context context;

    public CheckRemiVersionTask(Context context, Completion completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Completion create(Object value, Completion completion) {
        return new CheckRemiVersionTask(this.context, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CheckRemiVersionTask) create((TaskScope) p1, (Completion) p2)).invokeSuspend(UnitValue.INSTANCE);
    }

    /**
     * Runs only after the failure check, with no progress callback.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        ShellRunner shellRunner = ShellRunner.INSTANCE;
        // The version prints only if python3 can import remi. Otherwise the command fails, and the
        // returned result is the only place the error appears.
        return ShellRunner.runShell$default(this.context,
                "python3 -c 'import remi; print(remi.__version__)'",
                null, 0L, null, null, 124);
    }
}
