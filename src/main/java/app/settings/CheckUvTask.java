/*
 * Asks the shell, through ShellRunner, whether uvx is on the PATH and, only if it is, runs uv
 * --version; the coroutine result is whatever ShellRunner.run returns, and create copies the
 * context into a fresh instance for each launch.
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
 * Suspend block that checks for uvx and prints the uv version.
 */
public final class CheckUvTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public CheckUvTask(Context context, Continuation completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CheckUvTask(this.context, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CheckUvTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        ShellRunner shellRunner = ShellRunner.INSTANCE;
        // With &&, uv --version runs only when command -v finds uvx; that lookup's output goes to
        // /dev/null, so a missing uvx gives a non-zero exit and no version text.
        return ShellRunner.run(this.context,
                "command -v uvx >/dev/null && uv --version",
                0L);
    }
}
