/*
 * DisposableEffectResult that detaches a stored LifecycleObserver from the stored LifecycleOwner's
 * lifecycle when Compose disposes the effect.
 */
package app.settings;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Removes the observer from the owner's lifecycle when the effect is disposed.
 */
public final class LifecycleObserverDisposable implements DisposableEffectResult {
    /**
     * Every switch arm in dispose does the same removal, so kind has no effect on behavior and any
     * int is accepted.
     */
    public final int kind;
    public final LifecycleOwner owner;
    public final LifecycleObserver observer;

    public LifecycleObserverDisposable(LifecycleOwner owner, LifecycleObserver observer, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                // Until dispose runs, the observer stays attached to the owner's lifecycle.
                this.owner.getLifecycle().removeObserver(this.observer);
                break;
            case 1:
                this.owner.getLifecycle().removeObserver(this.observer);
                break;
            case 2:
                this.owner.getLifecycle().removeObserver(this.observer);
                break;
            default:
                this.owner.getLifecycle().removeObserver(this.observer);
                break;
        }
    }
}
