/*
 * Replaces the snapshot with a fresh queryEnvStatus result, then clears the loading flag once that
 * call returns.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState

private suspend fun refreshStatus(
    context: Context,
    statusState: MutableState<StatusSnapshot?>,
    loadingState: MutableState<Boolean>,
) {
    statusState.value = queryEnvStatus(context)
    loadingState.value = false
}
