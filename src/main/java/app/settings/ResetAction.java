/*
 * Zero-argument callback that starts the environment install by handing all its captured state to
 * ComposeHeaderKt.startEnvInstall. Both branches of the kind switch make the same call, so kind
 * does not change the result. The scope, step state, cancel flag, context, text, detail, progress,
 * exit-code and installing states are stored once and forwarded in that order. Nothing here checks
 * the step state before the call.
 */
package app.settings;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ResetAction implements kotlin.jvm.functions.Function0 {
    /**
     * Switched on in invoke, but both branches behave the same.
     */
    public final int kind;
    public final kotlinx.coroutines.CoroutineScope $scope;
    public final MutableState $installStep$delegate;
    /**
     * Passed through untouched; this class never reads or sets it.
     */
    public final AtomicBoolean $cancelled;
    public final Context $runtimeSupported;
    public final MutableState $text$delegate;
    public final MutableState $detail$delegate;
    public final MutableState $progress$delegate;
    /**
     * Held as a MutableIntState, so the exit code stays a primitive int.
     */
    public final MutableIntState $exitCode$delegate;
    public final MutableState $installing$delegate;

    public ResetAction(kotlinx.coroutines.CoroutineScope coroutineScope, MutableState mutableState, AtomicBoolean atomicBoolean, Context context, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableIntState mutableIntState, MutableState mutableState5, int i) {
        this.kind = i;
        this.$scope = coroutineScope;
        this.$installStep$delegate = mutableState;
        this.$cancelled = atomicBoolean;
        this.$runtimeSupported = context;
        this.$text$delegate = mutableState2;
        this.$detail$delegate = mutableState3;
        this.$progress$delegate = mutableState4;
        this.$exitCode$delegate = mutableIntState;
        this.$installing$delegate = mutableState5;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Called synchronously on the invoking thread, and the method returns Unit
                // afterwards.
                ComposeHeaderKt.startEnvInstall(this.$scope, this.$installStep$delegate, this.$cancelled, this.$runtimeSupported, this.$text$delegate, this.$detail$delegate, this.$progress$delegate, this.$exitCode$delegate, this.$installing$delegate);
                return kotlin.Unit.INSTANCE;
            default:
                ComposeHeaderKt.startEnvInstall(this.$scope, this.$installStep$delegate, this.$cancelled, this.$runtimeSupported, this.$text$delegate, this.$detail$delegate, this.$progress$delegate, this.$exitCode$delegate, this.$installing$delegate);
                return kotlin.Unit.INSTANCE;
        }
    }
}
