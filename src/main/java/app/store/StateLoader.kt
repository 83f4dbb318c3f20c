/*
 * Keeps the UI state handles and callback captured at construction so a coroutine can run the
 * embedding save step later; invoking it suspends until KbEmbeddingUi.saveConfigAndIndex returns.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that hands the captured states to [KbEmbeddingUi.saveConfigAndIndex].
 */
class StateLoader(
    val context: Context,
    val draftProviderUi: MutableState<String>,
    val draftBaseUrl: MutableState<String>,
    val draftEmbeddingModel: MutableState<String>,
    val loadingModels: MutableState<Boolean>,
    val modelsExpanded: MutableState<Boolean>,
    val modelLoadError: MutableState<String>,
    val callback: () -> Unit,
    val statusMessage: MutableState<String>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Arguments follow constructor order, so the call sees the same MutableState instances the
        // caller holds.
        KbEmbeddingUi.saveConfigAndIndex(
            context,
            draftProviderUi,
            draftBaseUrl,
            draftEmbeddingModel,
            loadingModels,
            modelsExpanded,
            modelLoadError,
            callback,
            statusMessage,
        )
    }
}
