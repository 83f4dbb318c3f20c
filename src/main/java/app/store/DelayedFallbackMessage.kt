package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedFallbackMessage(
    private val context: Context,
    private val countState: MutableState<Int>,
    private val messageState: MutableState<String?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled during this wait, delay throws and no fallback is set.
        delay(8_000)
        // Show a fallback message if nothing arrived and no message is set yet.
        if (countState.value == 0 && messageState.value == null) {
            messageState.value = context.getString(R.string.web_render_timeout)
        }
    }

}
