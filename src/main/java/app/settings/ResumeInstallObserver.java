/*
 * Lifecycle observer that reloads the status text when its owner resumes. It does so only while
 * the step state is NONE and the installing flag is false, so a reload never starts alongside a
 * running step or install. All other lifecycle events are ignored.
 */
package app.settings;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ResumeInstallObserver implements LifecycleEventObserver {
    public final kotlinx.coroutines.CoroutineScope $scope;
    public final MutableState $installStep$delegate;
    public final MutableState $installing$delegate;
    public final Context $runtimeSupported;
    public final MutableState $text$delegate;

    public ResumeInstallObserver(Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, kotlinx.coroutines.CoroutineScope coroutineScope) {
        this.$scope = coroutineScope;
        this.$installStep$delegate = mutableState;
        this.$installing$delegate = mutableState2;
        this.$runtimeSupported = context;
        this.$text$delegate = mutableState3;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Reloads the status on resume while no install step is running
        if (event == Lifecycle.Event.ON_RESUME && (InstallStep) this.$installStep$delegate.getValue() == InstallStep.NONE && !(Boolean) this.$installing$delegate.getValue()) {
            // Each resume that passes the check launches a fresh StatusLoader in the captured
            // scope. The loader gets only the context and text state, with null as its last
            // constructor argument.
            kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new StatusLoader(this.$runtimeSupported, this.$text$delegate, null));
        }
    }
}
