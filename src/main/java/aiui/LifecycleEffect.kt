/*
 * Serves as a DisposableEffect body: it adds a WebViewLifecycleObserver for the holder to the
 * owner's lifecycle and returns a LifecycleObserverDisposable for that owner and observer. Kind 0
 * uses observer variant 0 with disposable variant 2, and any other kind uses variants 1 and 3.
 */
package aiui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner
import app.settings.LifecycleObserverDisposable

class LifecycleEffect(
    private val owner: LifecycleOwner,
    private val holder: AiuiSession,
    private val kind: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override operator fun invoke(scope: DisposableEffectScope): DisposableEffectResult = when (kind) {
        0 -> {
            val obs = WebViewLifecycleObserver(holder, 0)
            owner.lifecycle.addObserver(obs)
            (LifecycleObserverDisposable(owner, obs, 2))
        }
        else -> {
            val obs = WebViewLifecycleObserver(holder, 1)
            owner.lifecycle.addObserver(obs)
            (LifecycleObserverDisposable(owner, obs, 3))
        }
    }
}
