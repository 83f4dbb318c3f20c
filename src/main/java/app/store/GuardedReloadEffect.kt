/*
 * Re-checks a connection on the IO dispatcher and updates Compose state to match. It stores the
 * returned message, loads the list states and models when a connection appears, and clears the
 * model states when it drops. The running flag is cleared once the check ends, however it ends.
 */
package app.store

import androidx.compose.runtime.MutableState
import app.glasses2.CxrLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

class GuardedReloadEffect(
    private val enabled: Boolean,
    private val scope: CoroutineScope,
    private val runningFlag: AtomicBoolean,
    private val statusState: MutableState<Boolean>,
    private val flagState: MutableState<Boolean?>,
    private val messageState: MutableState<String?>,
    private val repository: CxrLink,
    private val stateJ: MutableState<Any?>,
    private val stateK: MutableState<Any?>,
    private val stateL: MutableState<Any?>,
    private val stateM: MutableState<Any?>,
    private val stateN: MutableState<Any?>,
    private val stateP: MutableState<Any?>,
    private val stateQ: MutableState<Any?>,
) {
    suspend fun run() {
        try {
            val message = withContext(Dispatchers.IO) {
                @Suppress("UNCHECKED_CAST")
                (FetchSuspend(2, null) as suspend CoroutineScope.() -> String?)(this)
            }
            // This is read before statusState is overwritten below, so the old and new status can
            // be compared.
            val wasConnected = statusState.value == true
            val isConnected = message != null
            flagState.value = false
            statusState.value = isConnected
            messageState.value = message ?: ""
            // Loading happens on a fresh connection, or on every connected check when enabled is
            // false. A check that stays connected while enabled is true changes nothing more.
            if (isConnected && (!wasConnected || !enabled)) {
                ListUtils.loadStates(
                    repository,
                    stateJ,
                    stateK,
                    stateL,
                    stateM,
                    stateN,
                )
                // The model load is launched rather than awaited, so run returns before the models
                // finish loading.
                scope.launch {
                    ListUtils.loadModels(stateP, stateQ)
                }
            } else if (!isConnected && wasConnected) {
                stateP.value = false
                stateQ.value = emptyList<Any?>()
            }
        } finally {
            // This sits in finally, so the flag is cleared even when the check throws or is
            // cancelled.
            runningFlag.set(false)
        }
    }
}
