/*
 * Cleanup result for effects that have nothing to release; dispose does nothing.
 */
package app.glasses2;

import androidx.compose.runtime.DisposableEffectResult;

public final class NoopDisposable implements DisposableEffectResult {
   public final void dispose() {}
}
