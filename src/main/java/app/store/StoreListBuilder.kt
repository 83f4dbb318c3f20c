/*
 * Builds the store screen's lazy list in one of two layouts, each item under a fixed string key.
 * An optional link-update banner always comes first. Search mode then shows a search header and
 * featured app cards. Browsing shows a brand header, the search field, featured and category
 * sections when their lists are non-empty, and then the visible apps. Card rows are added by
 * ItemCard.addItemCards with the shared card actions, filter state and view-model callbacks.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import app.chat.CallbackAdapter
import app.cache.Dispatcher
import app.cache.IconCache
import app.filemanager.ui.MultiScreenLambda

class StoreListBuilder(
    val showLinkBanner: Boolean,
    val searchMode: Boolean,
    val content: StoreHomeLists,
    val cardActions: IconCache,
    val listActions: Dispatcher,
    val filters: StoreUiState,
    val onFilter: (Any?) -> Unit,
    val viewModel: MainScreenState,
    val hasMore: Boolean,
    val onCategory: (Any?) -> Unit,
    val onLinkUpdate: () -> Unit,
    val onLinkDismiss: () -> Unit,
    val context: Context,
    val onSearchOpen: () -> Unit,
    val query: String,
    val onQueryChange: (Any?) -> Unit,
    val onFeaturedOpen: () -> Unit,
    val categoryTitle: String?,
    val onCategoryOpen: (Any?) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        if (showLinkBanner) {
            scope.item(key = "link-update-banner") {
                MultiScreenLambda(4, onLinkUpdate, onLinkDismiss)(null)
            }
        }
        if (searchMode) {
            scope.item(key = "search-header") {
                with(DismissBannerItem(context, onSearchOpen)) { Content() }
            }
            // In search mode the two flags are fixed at true and false, and CallbackAdapter(6)
            // takes the place of onCategory, unlike the browse call below.
            ItemCard.addItemCards(
                scope,
                content.featuredApps,
                true,
                false,
                cardActions,
                listActions,
                filters.installedOnly,
                filters.detailItem,
                filters.reviews,
                filters.itemStates,
                CallbackAdapter(6),
                onFilter,
                viewModel.onRefresh,
                viewModel.onFeedback
            )
        } else {
            // The header takes nothing from this builder.
            scope.item(key = "header") { BrandHeaderItem(this) }
            // The field shows the query passed to the builder and reports edits through
            // onQueryChange.
            scope.item(key = "search") {
                SearchFieldItem(context, onQueryChange, query).Content()
            }
            // An empty featured list drops both its header and grid, and the categories below
            // follow the same rule.
            if (content.featuredApps.isNotEmpty()) {
                scope.item(key = "featured-section-header") {
                    with(StoreHeaderItem(context, onFeaturedOpen)) { Render() }
                }
                scope.item(key = "featured-grid") {
                    ChipRowItem(content, onFilter, cardActions, listActions)(this)
                }
            }
            if (content.categories.isNotEmpty()) {
                scope.item(key = "categories-header") {
                    StoreEmptyItem(context)
                }
                scope.item(key = "categories") {
                    CategoryChipsItem(categoryTitle, onCategoryOpen, content, context)(this)
                }
            }
            val items = content.visibleApps
            // The third argument is true only with more than five visible apps: six apps give
            // true, five give false.
            ItemCard.addItemCards(
                scope,
                items,
                hasMore,
                items.size > 5,
                cardActions,
                listActions,
                filters.installedOnly,
                filters.detailItem,
                filters.reviews,
                filters.itemStates,
                onCategory,
                onFilter,
                viewModel.onRefresh,
                viewModel.onFeedback
            )
        }
    }
}
