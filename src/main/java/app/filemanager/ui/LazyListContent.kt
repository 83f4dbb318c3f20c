/*
 * Fills a lazy list with one row per file and draws each row through a ListItemContent. That
 * ListItemContent gets the whole item list, the selection set and every action callback. Each
 * row's content type comes from isDirectory, so folders and files are recycled separately.
 */
package app.filemanager.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.timer.FileItem

/**
 * 为 LazyColumn 填充列表项，每一项交给 ListItemContent 绘制。
 */
internal class LazyListContent(
    private val items: List<FileItem>,
    private val selectedIds: Set<String>,
    private val onSelect: (FileItem) -> Unit,
    private val onPrimaryAction: (FileItem) -> Unit,
    private val onSecondaryAction: (FileItem) -> Unit,
    private val onDelete: (FileItem) -> Unit,
    private val onRename: (FileItem) -> Unit,
    private val onMove: (FileItem) -> Unit,
    private val onShare: (FileItem) -> Unit,
    private val onOpen: (FileItem) -> Unit,
    private val onFavorite: (FileItem) -> Unit,
    private val onInfo: (FileItem) -> Unit,
    private val title: String,
    private val count: Int,
    private val emptyText: String,
    private val selectionMode: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val listItems = items
        // Folders and files get different content types, so Compose only reuses a row's
        // composition for another row of the same kind.
        val getType = { index: Int -> listItems[index].isDirectory }
        // A null key makes Compose identify rows by position, so remembered row state stays with
        // the index rather than the file when items move. A ListItemContent is built for each
        // index, with onPrimaryAction passed as onApkInstall and onSecondaryAction passed as
        // onCopy.
        scope.items(
            count = listItems.size,
            key = null,
            contentType = getType,
            itemContent = { index ->
                with(ListItemContent(
                    items = items,
                    selectedKeys = selectedIds,
                    onSelect = onSelect,
                    onApkInstall = onPrimaryAction,
                    onCopy = onSecondaryAction,
                    onDelete = onDelete,
                    onRename = onRename,
                    onMove = onMove,
                    onShare = onShare,
                    onOpen = onOpen,
                    onFavorite = onFavorite,
                    onInfo = onInfo,
                    fileName = title,
                    position = count,
                    subtitle = emptyText,
                    selectable = selectionMode
                )) { invoke(index) }
            }
        )
    }
}
