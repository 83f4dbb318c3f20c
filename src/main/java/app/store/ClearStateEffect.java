package app.store;

import androidx.compose.runtime.DisposableEffectResult;

import app.agent.CommandPolicy;

/**
 * Disposing this effect resets CommandPolicy.filesCallback (set by StoreEffectCallback 0) to null.
 */
public final class ClearStateEffect implements DisposableEffectResult {
    @Override
    public final void dispose() {
        CommandPolicy.filesCallback.set(null);
    }
}
