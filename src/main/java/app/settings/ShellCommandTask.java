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
 * Suspend block that runs the given command through the shell runner.
 */
public final class ShellCommandTask extends LambdaImpl implements BinaryFunction {
    public final Context context;
    public final String command;

    public ShellCommandTask(Context context, String command, Completion completion) {
        super(2, completion);
        this.context = context;
        this.command = command;
    }

    /**
     * Builds a fresh block bound to the new completion. The scope argument is not kept.
     */
    @Override
    public final Completion create(Object value, Completion completion) {
        return new ShellCommandTask(this.context, this.command, completion);
    }

    /**
     * Each call creates its own instance, so separate launches do not share continuation state.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShellCommandTask) create((TaskScope) p1, (Completion) p2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Checked first, so a failed result ends the block before the command starts.
        AppSupport.throwIfFailure(result);
        ShellRunner shellRunner = ShellRunner.INSTANCE;
        // No progress callback is passed, so the command's output reaches the caller only through
        // the returned result.
        return ShellRunner.runShell$default(this.context, this.command, null, 0L, null, null, 124);
    }
}
