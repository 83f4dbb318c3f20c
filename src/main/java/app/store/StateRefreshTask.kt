/*
 * Forwards a refresh to KbEmbeddingUi.indexDocuments with every passed state and the retry
 * callback. The last argument is true when startIndex is zero or negative, so 0 gives true and 5
 * gives false.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun stateRefreshTask(
    startIndex: Int,
    context: Context,
    loadingState: MutableState<*>,
    errorState: MutableState<*>,
    itemsState: MutableState<*>,
    selectedState: MutableState<*>,
    pagingState: MutableState<*>,
    onRetry: () -> Unit,
    flagState: MutableState<*>,
) {
    KbEmbeddingUi.indexDocuments(
        context,
        loadingState,
        errorState,
        itemsState,
        selectedState,
        pagingState,
        onRetry,
        flagState,
        startIndex <= 0,
    )
}
