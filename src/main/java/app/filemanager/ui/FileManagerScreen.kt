package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.glasses.FileEntryComparator
import app.glasses.FileOpRunnable
import app.text.AppColors
import app.text.BrewDialog
import app.timer.FileItem
import com.belvidex.phone.R
import com.belvidex.phone.filemanager.FileManagerActivity

/**
 * The file manager's screen (FileManagerActivity's content): the path bar with back, select, search,
 * sort, new folder, upload and refresh; the search field; the selection bar (copy, cut, paste,
 * rename, delete); the listing of the glasses' folder (the names holding the search text, in the
 * sort order: [FileEntryComparator]); and the new-folder, rename, delete, details (their dialog files) and preview dialogs. The
 * buttons run [FileManagerAction]'s slots; the work goes through the activity's
 * [app.glasses.FileManagerController].
 */
class FileManagerScreen(private val activity: FileManagerActivity, private val context: Context) : Function2<Composer, Int, Unit> {

    private val content: @Composable () -> Unit = { Screen() }

    // Called with the composer by the ComposableLambda that ScreenContentLambda wraps around this.
    override fun invoke(composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }

    /** [FileManagerAction]'s slot [index] as a button's click. */
    private fun act(index: Int): () -> Unit {
        val action = FileManagerAction(activity, index)
        return { action() }
    }

    /** The file manager's icon singletons are compiled composable lambdas (Composer, Int). */
    @Suppress("UNCHECKED_CAST")
    private fun icon(body: Any): @Composable () -> Unit = body as @Composable () -> Unit

    @Composable
    private fun Screen() {
        val a = activity
        val controller = a.viewModel
        val multiSelect = a.isMultiSelect.value
        val selected = a.selectedItems.value
        val showCreate = remember { mutableStateOf(false) }
        val createName = remember { mutableStateOf<Any?>("") }
        val searching = remember { mutableStateOf(false) }
        Column(Modifier.fillMaxSize().background(AppColors.background())) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = remember { act(7) }, content = icon(ComposableSingletons.lambda2))
                Text(a.currentPath, Modifier.weight(1f), color = AppColors.textPrimary(), maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (!multiSelect) {
                    TextButton(onClick = remember { act(15) }) { ButtonLabelContent(context, 1)(this) }
                }
                IconButton(onClick = { searching.value = !searching.value; a.fileFilter.value = "" }, content = icon(ComposableSingletons.lambda5))
                Box {
                    IconButton(onClick = remember { act(17) }, content = icon(SortIconContent(context)))
                    DropdownMenu(expanded = a.showSortMenu.value, onDismissRequest = { a.showSortMenu.value = false }) {
                        DropdownMenuContent({ order: SortOrder -> a.sortOrder.value = order; controller.refreshFiles() }, a.sortOrder.value, context, a.showSortMenu)
                    }
                }
                IconButton(onClick = { showCreate.value = true }, content = icon(CreateFolderIconContent(context)))
                IconButton(onClick = remember { act(16) }, content = icon(UploadIconContent(context)))
                val rotation = remember { mutableFloatStateOf(0f) }
                rotation.floatValue = if (a.showHidden.value) 180f else 0f
                IconButton(onClick = remember { act(14) }, content = icon(RefreshIconContent(context, rotation)))
            }
            if (searching.value) {
                OutlinedTextField(a.fileFilter.value, { a.fileFilter.value = it }, Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    label = { Text(context.getString(R.string.search)) }, singleLine = true)
            }
            if (multiSelect) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = remember { act(6) }, content = icon(ComposableSingletons.lambda1))
                    Text(selected.size.toString(), Modifier.weight(1f), color = AppColors.textPrimary())
                    TextButton(onClick = remember { act(2) }) { ButtonLabelContent(context, 1)(this) }
                    IconButton(onClick = remember { act(18) }, content = icon(ComposableSingletons.lambda6))
                    IconButton(onClick = remember { act(19) }, content = icon(ComposableSingletons.lambda7))
                    IconButton(onClick = remember { act(22) }, content = icon(ComposableSingletons.renameIconLambda))
                    IconButton(onClick = remember { act(21) }, content = icon(ComposableSingletons.lambda10))
                }
            }
            if (a.clipboard.value != null) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(a.clipboard.value!!.second.size.toString(), Modifier.weight(1f).padding(horizontal = 16.dp), color = AppColors.textSecondary())
                    IconButton(onClick = remember { act(20) }, content = icon(ComposableSingletons.pasteIconLambda))
                    IconButton(onClick = remember { act(4) }, content = icon(ComposableSingletons.lambda1))
                }
            }
            val status = a.searchKeyword.value ?: a.statusMessage.value
            if (status.isNotEmpty()) {
                Text(status, Modifier.padding(horizontal = 16.dp, vertical = 4.dp), color = AppColors.textSecondary(), fontSize = 13.sp)
            }
            val error = a.errorMessage.value
            when {
                a.isSearching.value -> LoadingRow(context.getString(R.string.loading))
                error != null -> Column(Modifier.padding(16.dp)) {
                    Text(error, color = AppColors.danger())
                    TextButton(onClick = remember { act(5) }) { Text(context.getString(R.string.message_retry)) }
                }
                a.viewMode.value.none { it.name.contains(a.fileFilter.value, true) } -> Box(Modifier.padding(16.dp)) { FileItemRowContent(a.showHidden.value, 0, context, null)() }
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    content = LazyListContent(
                        a.viewMode.value.filter { it.name.contains(a.fileFilter.value, true) }.sortedWith(FileEntryComparator(controller, 0)), selected,
                        onSelect = { item: FileItem -> controller.toggleSelection(item) },
                        onPrimaryAction = { item: FileItem -> controller.installApk(item) },
                        onSecondaryAction = { item: FileItem -> a.clipboard.value = ClipboardOperation.COPY to setOf(item.path) },
                        onDelete = { item: FileItem -> a.selectedItems.value = setOf(item.path); a.showProgress.value = true },
                        onRename = { item: FileItem -> a.selectedItems.value = setOf(item.path); FileManagerAction(a, 22)() },
                        onMove = { item: FileItem -> a.clipboard.value = ClipboardOperation.CUT to setOf(item.path) },
                        onShare = { item: FileItem -> a.connection = item; a.folderPickerLauncher.launch(item.name) },
                        onOpen = { item: FileItem -> open(item) },
                        onFavorite = { item: FileItem -> open(item) },
                        onInfo = { item: FileItem -> a.setPendingOperation(item); a.isPasting.value = true },
                        title = a.copyTarget.value ?: "",
                        count = R.string.glasses_apk_installing,
                        emptyText = a.currentPath,
                        selectionMode = multiSelect,
                    ),
                )
            }
        }

        if (showCreate.value) {
            val dismiss = { showCreate.value = false; createName.value = "" }
            BrewDialog(dismiss) {
                content(NewFolderDialogContent(context, createName, dismiss, { name: String ->
                    dismiss()
                    a.setShowHidden(true)
                    controller.ioExecutor.execute(FileOpRunnable(controller, name, 1))
                }))
            }
        }
        if (a.showDialog.value) {
            val dismiss = remember { FileManagerAction(a, 8) }
            BrewDialog({ dismiss() }) {
                content(RenameDialogContent(context, a.newFolderName, { dismiss(); Unit }, { name: String ->
                    a.showDialog.value = false
                    a.setShowHidden(true)
                    controller.ioExecutor.execute(FileOpRunnable(controller, name, 3))
                }))
            }
        }
        if (a.showProgress.value) {
            val cancel = remember { FileManagerAction(a, 10) }
            BrewDialog({ cancel() }) {
                content(DeleteConfirmDialogContent(context, selected.size, { cancel(); Unit }, remember { { FileManagerAction(a, 9)(); Unit } }))
            }
        }
        val pending = a.pendingOperation.value
        if (a.isPasting.value && pending != null) {
            val dismiss = remember { FileManagerAction(a, 11) }
            BrewDialog({ dismiss() }) {
                content(DetailsDialogContent(context, pending, { dismiss(); Unit }))
            }
        }
        if (a.showPreview.value) {
            val dismiss = remember { FileManagerAction(a, 12) }
            AlertDialog(
                onDismissRequest = { dismiss() },
                confirmButton = {},
                text = { PreviewDialogContent(pending?.name ?: "", a.previewLoading.value, a.previewContent.value, { dismiss() }, context) },
                containerColor = AppColors.surface(),
            )
        }
    }

    /** A folder opens (the listing moves into it); a file opens in the preview. */
    private fun open(item: FileItem) {
        val controller = activity.viewModel
        if (item.isDirectory) {
            activity.currentPath = item.path.trimEnd('/') + "/"
            activity.selectedItems.value = emptySet()
            controller.refreshFiles()
        } else {
            controller.previewFile(item)
        }
    }

    /** A dialog's body in compiled form (a (Composer, Int) function, as the dialog files are). */
    @Composable
    private fun content(body: Any) = (body as @Composable () -> Unit)()
}
