/*
 * FileManagerAction is a callback object that is fixed to one index when it is built and, each
 * time it is invoked, runs the UI action for that index on a FileManagerActivity. Index 0 returns
 * a new FileManagerController, and every other branch returns Unit. Most branches change
 * observable state values, such as the selection, the dialogs, progress, the clipboard and the
 * pending operation. Some do this on the activity itself and some through
 * screen.viewModel.activity. The delete and paste branches set a status message first and then
 * queue their work on controller.ioExecutor. Any index outside 0–21, negatives included, falls to
 * the else branch, which prepares the rename dialog.
 */
package app.filemanager.ui

import android.util.Log
import app.compose.BackgroundTask
import app.glasses.FileManagerController
import app.glasses.FileManagerUiUpdate
import app.ui.compose.ViewHelpers
import com.belvidex.phone.filemanager.FileManagerActivity

class FileManagerAction(private val activity: FileManagerActivity, private val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Every branch except index 0 returns this Unit, so a caller of invoke gets a non-null
        // value even from actions that only cause side effects.
        val result = Unit
        val screen = activity
        when (index) {
            0 -> {
                return FileManagerController(screen)
            }
            1 -> {
                screen.finish()
                return result
            }
            2 -> {
                val owner = screen.viewModel.activity
                // Select all replaces the selection with the keys of every listed item, and the
                // set drops repeated keys: keys a, b, a give {a, b}.
                owner.selectedItems.value = owner.viewMode.value.map { it.key }.toSet()
                return result
            }
            3 -> {
                val controller = screen.viewModel
                controller.activity.selectedItems.value = emptySet()
                return result
            }
            4 -> {
                val owner = screen.viewModel.activity
                // This only empties the clipboard and shows the R.string.paste text; no files are
                // touched here.
                owner.clipboard.value = null
                owner.setStatusMessage(owner.getString(R.string.paste))
                return result
            }
            5 -> {
                // The old error is cleared and the searching flag is set before connect() is
                // called, so the UI is already in the searching state when connecting starts.
                screen.setErrorMessage(null)
                screen.setSearching(true)
                screen.viewModel.connect()
                return result
            }
            6 -> {
                screen.isMultiSelect.value = false
                return result
            }
            7 -> {
                ViewHelpers.logInfo("onBack called, currentPath=", screen.currentPath, "FileManager")
                // Only the exact string "/sdcard/" counts as root, so "/sdcard" without the
                // trailing slash navigates up instead of finishing.
                if (screen.currentPath == "/sdcard/") {
                    Log.i("FileManager", "At root directory, exiting app")
                    screen.finish()
                } else {
                    Log.i("FileManager", "Not at root, navigating up")
                    screen.navigateUp()
                }
                return result
            }
            8 -> {
                screen.showDialog.value = false
                // Closing the dialog also clears the pending operation, so no target item stays
                // pending after it closes.
                screen.setPendingOperation(null)
                return result
            }
            9 -> {
                val controller = screen.viewModel
                val owner = controller.activity
                owner.showProgress.value = false
                owner.setShowHidden(true)
                // The deleting status is set before the work is queued on ioExecutor, so it is
                // already visible while FileManagerUiUpdate(controller, 0) is pending.
                owner.setStatusMessage(owner.getString(R.string.fm_deleting))
                controller.ioExecutor.execute(FileManagerUiUpdate(controller, 0))
                return result
            }
            10 -> {
                screen.showProgress.value = false
                return result
            }
            11 -> {
                screen.isPasting.value = false
                screen.setPendingOperation(null)
                return result
            }
            12 -> {
                screen.showPreview.value = false
                screen.setPendingOperation(null)
                screen.previewContent.value = null
                return result
            }
            13 -> {
                screen.navigateUp()
                return result
            }
            14 -> {
                screen.viewModel.refreshFiles()
                return result
            }
            15 -> {
                screen.isMultiSelect.value = true
                return result
            }
            16 -> {
                val it = screen.filePickerLauncher
                it.launch("*/*")
                return result
            }
            17 -> {
                // This toggles the flag, so two calls leave the sort menu as it was.
                screen.showSortMenu.value = !screen.showSortMenu.value
                return result
            }
            18 -> {
                screen.copySelected()
                return result
            }
            19 -> {
                screen.cutSelected()
                return result
            }
            20 -> {
                val controller = screen.viewModel
                val owner = controller.activity
                val value = owner.clipboard.value
                // The clipboard holds a pair whose first part is the mode and whose second is the
                // paths; when it is null, paste does nothing and returns Unit.
                if (value != null) {
                    val mode = value.first
                    val paths = value.second
                    owner.setShowHidden(true)
                    owner.setStatusMessage(owner.getString(R.string.fm_pasting))
                    // Paths, mode and the constant 6 go to BackgroundTask along with the
                    // controller, and it runs on ioExecutor after the pasting status is set.
                    controller.ioExecutor.execute(BackgroundTask(controller, paths, mode, 6))
                }
                return result
            }
            21 -> {
                val owner = screen.viewModel.activity
                // With an empty selection the progress flag is left as it is rather than set to
                // false.
                if (owner.selectedItems.value.isNotEmpty()) {
                    owner.showProgress.value = true
                }
                return result
            }
            else -> {
                val owner = screen.viewModel.activity
                // Only the first selected path is used. An empty set gives null, and the dialog
                // stays closed.
                val firstPath = owner.selectedItems.value.firstOrNull()
                if (firstPath != null) {
                    // The item is looked up by path in the current list. If nothing matches, the
                    // dialog stays closed; otherwise its name fills newFolderName before
                    // showDialog is set, so the field opens with the current name.
                    val item = owner.viewMode.value.find { it.path == firstPath }
                    if (item != null) {
                        owner.setPendingOperation(item)
                        owner.newFolderName.value = item.name
                        owner.showDialog.value = true
                    }
                }
                return result
            }
        }
    }
}
