/*
 * A suspending function object. It sets the loading flag, runs action on the IO dispatcher, clears
 * the flag, then shows the resulting String as a short toast.
 */
package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowToastEffect(
    val loadingState: MutableState<Boolean>,
    val action: () -> Any?,
    val context: Context
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        loadingState.value = true

        // The message is produced off the main thread
        val messageContent: String = withContext(Dispatchers.IO) { action() as String }

        loadingState.value = false

        // After withContext, the code is back on the caller's dispatcher. The duration 0 equals
        // Toast.LENGTH_SHORT.
        Toast.makeText(context, messageContent, 0).show()
    }
}
