/*
 * Fills a produceState value once, loading it for the given context on the IO dispatcher. produce
 * must be called with a ProduceStateScope receiver.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProduceContextValue(
    private val context: Context,
) {
    suspend fun ProduceStateScope<Any?>.produce() {
        value = withContext(Dispatchers.IO) { (LoadSetSuspend(context, null) as suspend CoroutineScope.() -> Any?)(this) }
    }
}
