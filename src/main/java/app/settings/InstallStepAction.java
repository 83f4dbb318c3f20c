/*
 * Starts one install or check step per kind when invoked. Kinds 0, 3 and 4 run ExecRunner with a
 * package list, a number (900 or 1800) and a shell command that prints the installed version.
 * Kinds 1 and 2 launch their own tasks, and any other kind launches the uninstall flow. Each of
 * kinds 0 to 4 first checks the shared step state and launches only when it is NONE. It sets the
 * state to its own step before the coroutine starts, and the step state itself is handed to the
 * launched work.
 */
package app.settings;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

public final class InstallStepAction implements kotlin.jvm.functions.Function0 {
    // Selects which install step this action starts
    public final int kind;
    public final kotlinx.coroutines.CoroutineScope $scope;
    public final MutableState $installStep$delegate;
    public final Context $runtimeSupported;
    public final MutableState $detail$delegate;
    public final MutableState $startedAt$delegate;
    public final MutableState $text$delegate;
    public final MutableState $start$delegate;

    public InstallStepAction(kotlinx.coroutines.CoroutineScope coroutineScope, MutableState mutableState, Context context, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, int i) {
        this.kind = i;
        this.$scope = coroutineScope;
        this.$installStep$delegate = mutableState;
        this.$runtimeSupported = context;
        this.$detail$delegate = mutableState2;
        this.$startedAt$delegate = mutableState3;
        this.$text$delegate = mutableState4;
        this.$start$delegate = mutableState5;
    }

    @Override
    public final Object invoke() {
        // kind is fixed at construction, so one instance always starts the same step.
        switch (this.kind) {
            case 0: {
                InstallStep installStep = InstallStep.PYTHON;
                // Every ExecRunner package list in this class pairs the tool with ca-certificates.
                List listOf = kotlin.collections.CollectionsKt.listOf(new String[]{"python3", "ca-certificates"});
                MutableState mutableState = this.$installStep$delegate;
                // If another step is already set, the call does nothing and still returns Unit.
                // The state is set synchronously before launch, so a repeat call on the same
                // thread sees the new step and is rejected.
                if ((InstallStep) mutableState.getValue() == InstallStep.NONE) {
                    mutableState.setValue(installStep);
                    // The step state goes in as the last state argument. The check command
                    // succeeds only if python3 is found on PATH, and it then prints the version.
                    kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> StatusLoader2Kt.ExecRunner(this.$runtimeSupported, this.$detail$delegate, this.$startedAt$delegate, this.$text$delegate, listOf, 900L, "command -v python3 && python3 -V", this.$start$delegate, mutableState, c));
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                MutableState mutableState = this.$installStep$delegate;
                if ((InstallStep) mutableState.getValue() == InstallStep.NONE) {
                    // Kind 1 marks UV and hands the work to DependencyCheckTask, with no package
                    // list or command.
                    mutableState.setValue(InstallStep.UV);
                    kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> new DependencyCheckTask(this.$runtimeSupported, this.$detail$delegate, this.$startedAt$delegate, this.$text$delegate, this.$start$delegate, mutableState).run(c));
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                MutableState mutableState = this.$installStep$delegate;
                if ((InstallStep) mutableState.getValue() == InstallStep.NONE) {
                    // Kind 2 marks REMI and runs AppStatusLoader with the same context and states.
                    mutableState.setValue(InstallStep.REMI);
                    kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> AppStatusLoaderKt.AppStatusLoader(this.$runtimeSupported, this.$detail$delegate, this.$startedAt$delegate, this.$text$delegate, this.$start$delegate, mutableState, c));
                }
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                InstallStep installStep = InstallStep.GIT;
                List listOf = kotlin.collections.CollectionsKt.listOf(new String[]{"git", "ca-certificates"});
                MutableState mutableState = this.$installStep$delegate;
                if ((InstallStep) mutableState.getValue() == InstallStep.NONE) {
                    mutableState.setValue(installStep);
                    kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> StatusLoader2Kt.ExecRunner(this.$runtimeSupported, this.$detail$delegate, this.$startedAt$delegate, this.$text$delegate, listOf, 900L, "command -v git && git --version", this.$start$delegate, mutableState, c));
                }
                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                InstallStep installStep = InstallStep.JAVA;
                List listOf = kotlin.collections.CollectionsKt.listOf(new String[]{"openjdk-21-jdk-headless", "ca-certificates"});
                MutableState mutableState = this.$installStep$delegate;
                if ((InstallStep) mutableState.getValue() == InstallStep.NONE) {
                    mutableState.setValue(installStep);
                    // Java gets 1800 where the others get 900. java -version writes to stderr, so
                    // 2>&1 sends that output into the pipe, and head -1 keeps only its first line.
                    kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> StatusLoader2Kt.ExecRunner(this.$runtimeSupported, this.$detail$delegate, this.$startedAt$delegate, this.$text$delegate, listOf, 1800L, "command -v java && java -version 2>&1 | head -1", this.$start$delegate, mutableState, c));
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                this.$installStep$delegate.setValue(Boolean.FALSE);
                // Unlike the other kinds, this launch is not gated on the step state.
                // UninstallFlowTask receives the context and the detail, startedAt, text and start
                // states, but not the step state.
                kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> new UninstallFlowTask(this.$runtimeSupported, this.$detail$delegate, this.$startedAt$delegate, this.$text$delegate, this.$start$delegate).run(c));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
