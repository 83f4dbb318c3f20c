/*
 * Installs the remi package with python3 -m pip through ShellRunner.run, passing as the last
 * argument a CxrInitAction of kind 3 that wraps the context and MutableState; the coroutine result
 * is whatever run returns.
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

/**
 * Suspend block that installs remi with pip.
 */
public final class InstallRemiTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final MutableState state;

    public InstallRemiTask(Context context, MutableState state, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new InstallRemiTask(this.context, this.state, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((InstallRemiTask) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        ShellRunner shellRunner = ShellRunner.INSTANCE;
        MutableState state = this.state;
        Context ctx = this.context;
        // --break-system-packages lets pip install into a Python that is marked as externally
        // managed, and -i points pip at a fixed index mirror instead of its default. 600L is
        // passed here where the check tasks pass 0L.
        return ShellRunner.run(ctx,
                "python3 -m pip install --break-system-packages -i https://pypi.tuna.tsinghua.edu.cn/simple remi",
                600L, new CxrInitAction(ctx, state, 3));
    }
}
