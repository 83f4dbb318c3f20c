package app.store

// Left out of the build (left-out.txt): kind 0 of StoreEffectCallback, a DisposableEffect body
// that hands a kind-1 callback to app.agent.CommandPolicy.filesCallback; no first-commit file has
// CommandPolicy, and nothing constructs StoreEffectCallback. Kept as it was.

import android.content.Context
import app.agent.CommandPolicy
import kotlinx.coroutines.CoroutineScope

internal class StoreEffectCallbackMissingKinds(
    private val scope: CoroutineScope,
    private val context: Context,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when(kind) {
            0 -> {
                CommandPolicy.filesCallback.set(StoreEffectCallback(scope, context, 1))
                ClearStateEffect()
            }
            else -> Unit
        }
    }
}
