/*
 * Runs a Compose file browser whose screen state lives in mutableStateOf fields on the activity,
 * while a lazily built FileManagerController holds the connection, IO executor and file loading.
 * The controller reaches back into this activity through its activity property to read and write
 * that state. onCreate takes the server IP from LabApplication, marks searching, calls connect and
 * sets the content. Copy and cut only record selected paths in the clipboard, and navigateUp
 * changes currentPath and asks the controller to refresh. onDestroy shuts down the executor and
 * closes the connection and the channel lease.
 */
package com.belvidex.phone.filemanager

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import android.net.Uri
import app.timer.SortMode
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import app.chat.ServiceHolder
import app.filemanager.ui.ClipboardOperation
import app.filemanager.ui.FileUriCallback
import app.filemanager.ui.ScreenContentLambda
import app.filemanager.ui.SortOrder
import app.glasses.FileManagerController
import app.timer.FileItem
import app.ui.compose.ViewHelpers

/**
 * 文件管理器，按 IP 连接并浏览 /sdcard 下的文件。
 */
class FileManagerActivity : ComponentActivity() {

    /**
     * Assigning .value on any of these state fields recomposes the parts of the screen that read
     * it.
     */
    val isRefreshing = mutableStateOf(false)
    val isSearching = mutableStateOf(false)
    val errorMessage = mutableStateOf<String?>(null)
    /**
     * Plain var, not Compose state: changing it shows nothing until viewModel.refreshFiles() runs;
     * navigateUp keeps it ending with '/'.
     */
    var currentPath = "/sdcard/"
    val viewMode = mutableStateOf<List<FileItem>>(emptyList())
    val showHidden = mutableStateOf(false)
    val statusMessage = mutableStateOf("")
    val selectedItems = mutableStateOf<Set<String>>(emptySet())
    val clipboard = mutableStateOf<Pair<ClipboardOperation, Set<String>>?>(null)
    val isMultiSelect = mutableStateOf(false)
    val showDialog = mutableStateOf(false)
    val showProgress = mutableStateOf(false)
    val isPasting = mutableStateOf(false)
    val showDelete = mutableStateOf(false)
    val renameTarget = mutableStateOf<String?>(null)
    @JvmField val showNewFolder = mutableStateOf(false)
    val pendingOperation = mutableStateOf<FileItem?>(null)
    val newFolderName = mutableStateOf("")
    val renameText = mutableStateOf("")
    val fileFilter = mutableStateOf("")
    val sortOrder = mutableStateOf(SortOrder.NAME_ASC)
    val showSortMenu = mutableStateOf(false)
    val deleteTarget = mutableStateOf<SortMode?>(null)
    @JvmField val copyTarget = mutableStateOf<String?>(null)
    val scrollPosition = mutableStateOf(0)
    val searchKeyword = mutableStateOf<String?>(null)
    @JvmField val isLoadingMore = mutableStateOf(false)
    val showPreview = mutableStateOf(false)
    val previewLoading = mutableStateOf(false)
    val previewContent = mutableStateOf<String?>(null)

    var serverIp: String = ""
    /**
     * The controller is built on first access to viewModel, with this activity passed to its
     * constructor.
     */
    val viewModelLazy = lazy { FileManagerController(this) }
    @JvmField var connection: FileItem? = null

    val viewModel: FileManagerController get() = viewModelLazy.value

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    @Suppress("UNCHECKED_CAST")
    val filePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent(), FileUriCallback(this, 0) as ActivityResultCallback<Uri?>)

    /** The export's target: the user picks where the copy goes, under the file's name (the export writes that document). */
    @Suppress("UNCHECKED_CAST")
    val folderPickerLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument("*/*"), FileUriCallback(this, 1) as ActivityResultCallback<Uri?>)

    /**
     * Stores the selection in the clipboard tagged COPY, reports how many items were taken, then
     * clears the selection; with nothing selected nothing changes.
     */
    fun copySelected() {
        val activity = viewModel.activity
        if (activity.selectedItems.value.isNotEmpty()) {
            activity.clipboard.value = ClipboardOperation.COPY to activity.selectedItems.value
            // The size is read before the next line clears the selection, so three selected paths
            // give status_selected_for_copy filled with 3.
            activity.setStatusMessage(activity.getString(R.string.status_selected_for_copy, activity.selectedItems.value.size))
            activity.selectedItems.value = emptySet()
        }
    }

    /**
     * Same steps as copySelected but tagged CUT; no file is moved here.
     */
    fun cutSelected() {
        val activity = viewModel.activity
        if (activity.selectedItems.value.isNotEmpty()) {
            activity.clipboard.value = ClipboardOperation.CUT to activity.selectedItems.value
            activity.setStatusMessage(activity.getString(R.string.status_selected_for_cut, activity.selectedItems.value.size))
            activity.selectedItems.value = emptySet()
        }
    }

    /**
     * Moves to the parent of currentPath, never above /sdcard/. Example: "/sdcard/DCIM/Camera/"
     * trims to "/sdcard/DCIM/Camera", the last slash is at 12, and the parent becomes
     * "/sdcard/DCIM/".
     */
    fun navigateUp() {
        viewModel.activity.apply {
            ViewHelpers.logInfo("navigateUp called, current path: ", currentPath, "FileManager")
            val path = currentPath.trimEnd('/')
            Log.i("FileManager", "Normalized path: $path")
            val parent = when {
                path == "/sdcard" -> "/sdcard/"
                else -> {
                    val lastSlash = path.lastIndexOf('/')
                    // A last slash at 0 or 1 (for example "/data") or none at all (an empty path)
                    // falls back to /sdcard/, as does "/sdcard/DCIM" with its slash at 7.
                    if (lastSlash > 1) path.substring(0, lastSlash) + "/"
                    else "/sdcard/"
                }
            }
            ViewHelpers.logInfo("Parent path: ", parent, "FileManager")
            // Refreshes only on a real change, so going up at /sdcard/ reloads nothing.
            if (parent != currentPath) {
                currentPath = parent
                viewModel.refreshFiles()
            }
        }
    }

    fun currentSelection(): Set<String> = selectedItems.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.apply {
            val prefs = activity.getSharedPreferences("belvidex", MODE_PRIVATE)
            activity.intent.getBooleanExtra("use_real_install", false)

            // Requires the application to be a LabApplication; serverIp and isSearching are set
            // before connect() is called.
            activity.serverIp = (activity.application as LabApplication).fileManagerIp
            activity.isSearching.value = true
            connect()

            setContent {
                ScreenContentLambda(this@FileManagerActivity, 0).invoke(currentComposer, 0)
            }
        }
    }

    override fun onDestroy() {
        viewModel.apply {
            // shutdownNow stops queued IO tasks and interrupts running ones instead of waiting;
            // then the connection and the channel lease are closed.
            ioExecutor.shutdownNow()
            connection?.close()
            (stateList.value as ServiceHolder).channelHolder.apply {
                lease?.close()
                lease = null
            }
        }
        super.onDestroy()
    }

    /**
     * Each setter replaces one state value, which recomposes every reader of that state.
     */
    fun setSearchKeyword(v: String?) { searchKeyword.value = v }

    fun setRefreshing(v: Boolean) { isRefreshing.value = v }

    fun setSearching(v: Boolean) { isSearching.value = v }

    fun setErrorMessage(v: String?) { errorMessage.value = v }

    fun setShowHidden(v: Boolean) { showHidden.value = v }

    fun setRenameTarget(v: String?) { renameTarget.value = v }

    fun setSelectedItems(v: Set<String>) { selectedItems.value = v }

    fun setStatusMessage(v: String) { statusMessage.value = v }

    fun setPendingOperation(v: FileItem?) { pendingOperation.value = v }

    companion object {
        /** Compose's stability flag that compiled callers read; the Activity holds no such state. */
        const val INITIAL_STATE = 0
    }
}
