/*
 * Binds one entry of an app list to an ItemCard inside a lazy list and looks up how that app is
 * installed on the phone and on the glasses. Click and target-selection handlers are wrapped so
 * the caller's callbacks receive the item itself, while onDelete is passed through unchanged.
 */
package app.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.brew.ApkInfo
import app.cache.Dispatcher
import app.cache.IconCache
import app.startup.InstallState

data class IndexedItemContent(
    private val items: List<ApkInfo>,
    private val iconCache: IconCache,
    private val dispatcher: Dispatcher,
    private val enabled: Boolean,
    private val styleMap: Map<String, Int?>,
    private val phoneMap: Map<String, InstallState?>,
    private val glassesMap: Map<String, InstallState?>,
    private val onClick: (ApkInfo) -> Unit,
    private val onSelect: (ApkInfo, String) -> Unit,
    private val onDelete: (ApkInfo) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, otherwise this throws.
        val item = items[index]
        // An item with no phone entry gives an empty key, so the card gets whatever phoneMap holds
        // under that key, or null.
        val phoneKey = item.find("phone")?.packageName.orEmpty()
        val phoneState = phoneMap[phoneKey]
        // The glasses lookup follows the same rule, using glassesMap.
        val glassesKey = item.find("glasses")?.packageName.orEmpty()
        val glassesState = glassesMap[glassesKey]
        ItemCard(
            item = item,
            iconCache = iconCache,
            dispatcher = dispatcher,
            enabled = enabled,
            styleMap = styleMap,
            phoneInstalledVersion = phoneState,
            glassesInstalledVersion = glassesState,
            onClick = { onClick(item) },
            onSelect = { target -> onSelect(item, target) },
            onDelete = onDelete,
        )
    }
}
