/*
 * Runs an endless polling loop that periodically asks ListUtils.refresh to reload a list through
 * the CxrLink updater, passing along the shared status, data, paging, filter, sort and selection
 * states. The loop has no exit of its own. It stops only when its coroutine is cancelled, which
 * delay reports by throwing.
 */
package app.store

import androidx.compose.runtime.MutableState
import app.glasses2.CxrLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicBoolean

class PeriodicRefreshTask(
    val pausedState: MutableState<Boolean>,
    val loadingState: MutableState<Boolean>,
    val errorState: MutableState<Boolean>,
    val runningFlag: AtomicBoolean,
    val scope: CoroutineScope,
    val statusState: MutableState<*>,
    val messageState: MutableState<*>,
    val dataState: MutableState<*>,
    val updater: CxrLink,
    val sourceState: MutableState<*>,
    val countState: MutableState<*>,
    val listState: MutableState<*>,
    val pageState: MutableState<*>,
    val filterState: MutableState<*>,
    val sortState: MutableState<*>,
    val selectionState: MutableState<*>
) : suspend (CoroutineScope) -> Unit {

    // Refreshes every 5 seconds unless paused, loading or failed
    override suspend fun invoke(launchScope: CoroutineScope) {
        while (true) {
            // The wait comes before the first check, so the first refresh happens five seconds
            // after start rather than at once.
            delay(5000L)
            if (!ListUtils.isPaused(pausedState) &&
                !ListUtils.isLoading(loadingState) &&
                !ListUtils.hasError(errorState)
            ) {
                // A skipped tick is not retried early; the next chance comes after another 5000
                // ms.
                ListUtils.refresh(
                    runningFlag,
                    scope,
                    statusState,
                    messageState,
                    dataState,
                    updater,
                    sourceState,
                    countState,
                    listState,
                    pageState,
                    filterState,
                    sortState,
                    selectionState,
                    true
                )
            }
        }
    }
}
