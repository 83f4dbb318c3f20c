/*
 * Stores the result of queryEnvStatus into the given snapshot state.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState

private suspend fun loadStatus(context: Context, statusState: MutableState<StatusSnapshot?>) {
    statusState.value = queryEnvStatus(context)
}
