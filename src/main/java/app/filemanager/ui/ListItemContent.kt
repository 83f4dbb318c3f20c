/*
 * Renders one lazy-list row for the file at a given index: it resolves the item, checks whether
 * its key is in the selection, and passes DetailRow one remembered CallbackAction per handler,
 * each tagged with its own number. Because each remember is keyed on the handler and the item, the
 * same action instance is reused across recompositions until either of them changes.
 */
package app.filemanager.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.timer.FileItem

class ListItemContent(
    val items: List<FileItem>,
    val selectedKeys: Set<String>,
    val onApkInstall: ((FileItem) -> Unit)?,
    val onOpen: (FileItem) -> Unit,
    val onCopy: (FileItem) -> Unit,
    val onMove: (FileItem) -> Unit,
    val onRename: (FileItem) -> Unit,
    val onDelete: (FileItem) -> Unit,
    val onShare: (FileItem) -> Unit,
    val onInfo: (FileItem) -> Unit,
    val onFavorite: (FileItem) -> Unit,
    val onSelect: (FileItem) -> Unit,
    val fileName: String,
    val position: Int,
    val subtitle: String,
    val selectable: Boolean,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or this lookup throws.
        val item = items[index]
        // Selection is matched by key, so items sharing a key show as selected together.
        val isSelected = selectedKeys.contains(item.key)
        // Lowercasing lets names such as App.APK pass the .apk check below.
        val lcName = item.name.lowercase()
        // Install action is only offered for APK files
        val installAction = onApkInstall
            ?.takeIf { lcName.endsWith(".apk") }
            ?.let { remember(it, item) { CallbackAction(it, item, 0) } }
        DetailRow(
            item,
            isSelected,
            remember(onOpen, item) { CallbackAction(onOpen, item, 2) },
            remember(onCopy, item) { CallbackAction(onCopy, item, 3) },
            remember(onMove, item) { CallbackAction(onMove, item, 4) },
            remember(onRename, item) { CallbackAction(onRename, item, 5) },
            remember(onDelete, item) { CallbackAction(onDelete, item, 6) },
            remember(onShare, item) { CallbackAction(onShare, item, 7) },
            remember(onInfo, item) { CallbackAction(onInfo, item, 8) },
            remember(onFavorite, item) { CallbackAction(onFavorite, item, 9) },
            remember(onSelect, item) { CallbackAction(onSelect, item, 1) },
            installAction,
            selectedKeys.size,
            fileName,
            position,
            subtitle,
            selectable,
        )
    }
}
