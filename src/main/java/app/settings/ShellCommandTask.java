/*
 * Runs any caller-given command string through the two-argument ShellRunner.run, with only the
 * context and no timeout or callback argument, and returns its result as the coroutine result.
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
 * Suspend block that runs the given command through the shell runner.
 */
public final class ShellCommandTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    /**
     * Stored and copied into each fresh instance by create; it is handed to the shell without
     * changes.
     */
    public final String command;

    public ShellCommandTask(Context context, String command, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.command = command;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ShellCommandTask(this.context, this.command, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShellCommandTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // AppSupport.throwIfFailure sees the resume value before the command runs.
        AppSupport.throwIfFailure(result);
        ShellRunner shellRunner = ShellRunner.INSTANCE;
        return ShellRunner.run(this.context, this.command);
    }
}
