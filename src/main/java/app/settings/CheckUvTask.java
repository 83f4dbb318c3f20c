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
 * Suspend block that checks for uvx and prints the uv version.
 */
public final class CheckUvTask extends LambdaImpl implements BinaryFunction {
    public final Context context;

    public CheckUvTask(Context context, Completion completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Completion create(Object value, Completion completion) {
        return new CheckUvTask(this.context, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CheckUvTask) create((TaskScope) p1, (Completion) p2)).invokeSuspend(UnitValue.INSTANCE);
    }

    /**
     * Runs only after the failure check.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        ShellRunner shellRunner = ShellRunner.INSTANCE;
        // uv --version runs only when uvx is found on the PATH. If uvx is missing, the command
        // exits with a failing status and prints nothing.
        return ShellRunner.runShell$default(this.context,
                "command -v uvx >/dev/null && uv --version",
                null, 0L, null, null, 124);
    }
}
