/*
 * Starts one of two runtime installs when invoked, with the same NONE check as InstallStepAction.
 * If the step state is NONE, it is set to NODE or FFMPEG and a coroutine is launched in the
 * captured scope. The NODE branch runs DeveloperInfoLoader and the FFMPEG branch runs
 * InstallRunner. Each runner gets the cancel flag, context, text, detail, progress and start
 * states, plus the step state itself. When a step is already set, the call returns Unit and does
 * nothing else.
 */
package app.settings;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RuntimeInstallAction implements kotlin.jvm.functions.Function0 {
    // 0 installs Node, any other value installs FFmpeg
    public final int kind;
    public final kotlinx.coroutines.CoroutineScope $scope;
    public final MutableState $installStep$delegate;
    /**
     * Forwarded to both runners; this class never reads or sets it.
     */
    public final AtomicBoolean $cancelled;
    public final Context $runtimeSupported;
    public final MutableState $text$delegate;
    public final MutableState $detail$delegate;
    public final MutableState $progress$delegate;
    public final MutableState $start$delegate;

    public RuntimeInstallAction(kotlinx.coroutines.CoroutineScope coroutineScope, MutableState mutableState, AtomicBoolean atomicBoolean, Context context, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, int i) {
        this.kind = i;
        this.$scope = coroutineScope;
        this.$installStep$delegate = mutableState;
        this.$cancelled = atomicBoolean;
        this.$runtimeSupported = context;
        this.$text$delegate = mutableState2;
        this.$detail$delegate = mutableState3;
        this.$progress$delegate = mutableState4;
        this.$start$delegate = mutableState5;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                MutableState mutableState = this.$installStep$delegate;
                if ((InstallStep) mutableState.getValue() == InstallStep.NONE) {
                    // The step is set before launch, so a second call made before the coroutine
                    // runs already fails the NONE check.
                    mutableState.setValue(InstallStep.NODE);
                    kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> DeveloperInfoLoaderKt.DeveloperInfoLoader(this.$cancelled, this.$runtimeSupported, this.$text$delegate, this.$detail$delegate, this.$progress$delegate, this.$start$delegate, mutableState, c));
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                MutableState mutableState = this.$installStep$delegate;
                if ((InstallStep) mutableState.getValue() == InstallStep.NONE) {
                    mutableState.setValue(InstallStep.FFMPEG);
                    // Same arguments in the same order as the NODE branch; only the step value and
                    // the runner differ.
                    kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> InstallRunnerKt.InstallRunner(this.$cancelled, this.$runtimeSupported, this.$text$delegate, this.$detail$delegate, this.$progress$delegate, this.$start$delegate, mutableState, c));
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
