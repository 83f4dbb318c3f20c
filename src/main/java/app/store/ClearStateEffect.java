package app.store;

import androidx.compose.runtime.DisposableEffectResult;

import app.agent.CommandPolicy;

/**
 * Disposing this effect resets CommandPolicy.current to null.
 */
public final class ClearStateEffect implements DisposableEffectResult {
    @Override
    public final void dispose() {
        CommandPolicy.current.set(null);
    }
}
