/*
 * Feeds the store's UI state and screen state into a single StoreHomeLayout.render call, so the
 * layout can serve as AnimatedVisibility content. Only onClose is wrapped in a remembered
 * Function1Holder; every other value is read again on each composition.
 */
package app.store

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.brew.ApkInfo
import app.cache.IconCache
import app.cache.Dispatcher
import app.settings.Function1Holder

/**
 * AnimatedVisibility wrapper for the home content area.
 */
class StoreHomeVisibilityContent(
    private val content: ApkInfo,
    private val visibilityState: StoreUiState,
    private val actions: IconCache,
    private val filter: Dispatcher,
    private val onClose: Function1<*, *>,
    private val screenState: MainScreenState,
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // onClose is the key, so a new holder is made only when a different callback is passed in.
        val onCloseAction = remember(onClose) { Function1Holder(onClose, 10) }
        StoreHomeLayout.render(content, visibilityState.isBusy, visibilityState.primaryStates, actions,
            filter, visibilityState.secondaryStates, visibilityState.tertiaryStates, onCloseAction,
            screenState.primaryHandler, screenState.secondaryHandler, screenState.options, screenState.onCancel)
    }
}
