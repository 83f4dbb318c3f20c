/*
 * Works as a one-argument callback that reads its argument as a list of produced files. It hands
 * that list to showItemResults in a new coroutine and returns Unit at once.
 */
package app.store

import android.content.Context
import app.agent.ProducedFile as ProviderItemData2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StoreEffectCallback(
    private val scope: CoroutineScope,
    private val context: Context,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when(kind) {
            else -> {
                val results: List<ProviderItemData2> = p1 as List<ProviderItemData2>
                // The launch does not block the caller, so showItemResults runs later in the given
                // scope.
                scope.launch {
                    showItemResults(results, context)
                }
                Unit
            }
        }
    }
}
