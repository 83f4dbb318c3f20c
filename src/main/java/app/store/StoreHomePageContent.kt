/*
 * Renders the page for the selected AppScreen inside animated content. The class is itself a
 * composable function of the animation scope and the screen, so it can be passed where such a
 * lambda is expected, and its constructor holds all state and handlers. Only the store page uses
 * the list state, query, filters, layouts and most callbacks; the other pages take just the UI
 * state, the actions or the application.
 */
package app.store

import actions.ActionCallback
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import bindings.PairedCallback
import app.cache.Dispatcher
import app.cache.IconCache
import callbacks.BoundCallback
import com.belvidex.phone.app.LabApplication
import app.brew.ApkInfo
import app.hid.HidGamepadModule
import app.settings.itemsContent

/**
 * Every constructor value is captured once as a read-only field, so a changed value needs a new
 * instance for the page to see it.
 */
class StoreHomePageContent(
    private val listState: LazyListState,
    private val screenState: StoreUiState,
    private val callbacks: StoreActions,
    private val query: String,
    private val category: String,
    private val compact: Boolean,
    private val expanded: Boolean,
    private val filters: StoreHomeLists,
    private val listLayout: IconCache,
    private val gridLayout: Dispatcher,
    private val onSelect: (Int) -> Unit,
    private val onDetail: (ApkInfo) -> Unit,
    private val onRefresh: (Any?) -> Unit,
    private val onSearch: (String) -> Unit,
    private val onLoadMore: (Any?) -> Unit,
    private val onRetry: (Any?) -> Unit,
    private val offline: Boolean,
    private val onBack: () -> Unit,
    private val app: LabApplication,
) : @Composable (AnimatedContentScope, AppScreen) -> Unit {

    @Composable
    override fun invoke(target: AnimatedContentScope, page: AppScreen) {
        when (page) {
            AppScreen.STORE -> {
                // Callbacks are remembered so recompositions reuse the same instances.
                val onOpenItem = remember(onDetail, onRefresh) { PairedCallback(25, onDetail, onRefresh) }
                val onSearchFirst = remember(onSearch) { BoundCallback(onSearch, 7) }
                val onSearchSecond = remember(onSearch) { BoundCallback(onSearch, 8) }
                val onRetryClick = remember(onRetry) { BoundCallback(onRetry, 9) }
                // Both conditions must hold, e.g. an update available while offline yields false.
                val hasStoreUpdate = screenState.linkUpdateAvailable && !offline
                val onStoreAction = remember(callbacks) { ActionCallback(callbacks, 5) }
                ItemCard.StoreHomeContent(
                    listState,
                    screenState,
                    callbacks,
                    query,
                    category,
                    compact,
                    expanded,
                    filters,
                    listLayout,
                    gridLayout,
                    onSelect,
                    onOpenItem,
                    onSearchFirst,
                    onSearchSecond,
                    onRefresh,
                    onLoadMore,
                    onRetryClick,
                    hasStoreUpdate,
                    onStoreAction,
                    onBack,
                )
            }
            // Chat gets only the application object, and the keyboard page uses just its HID
            // manager.
            AppScreen.CHAT -> ChatModule(app)
            AppScreen.TOOLS -> LeqiToolsModule(
                state = screenState,
                actions = callbacks,
                app = app,
            )
            AppScreen.KEYBOARD -> HidGamepadModule(
                hidManager = app.hidManager,
            )
            // Settings reuses the same UI state and actions as the tools page.
            AppScreen.SETTINGS -> itemsContent(
                screenState = screenState,
                callbacks = callbacks,
            )
        }
    }
}
