package app.glasses

import android.util.Log
import app.timer.AdbConnection
import app.timer.FileItem
import com.belvidex.phone.filemanager.FileManagerActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * Binds file-manager actions to the activity's state; listing requests go through ioExecutor,
 * while connecting and previewing each start their own thread.
 */
class FileManagerController(val activity: FileManagerActivity) {

    var connection: AdbConnection? = null
    /**
     * Incremented before every listing request, so each request carries a new, increasing number;
     * the first refresh gets 1.
     */
    var requestCounter = 0
    val stateList = lazy(FileManagerTask(this, 0))
    /**
     * A single worker thread, so listing requests run one at a time in submission order.
     */
    val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(0))

    fun connect() {
        // Closes and clears any earlier connection first, so nothing keeps using it while the new
        // connection starts.
        connection?.close()
        connection = null
        activity.setRefreshing(false)
        activity.setSearching(true)
        activity.setErrorMessage(null)
        Log.i("FileManager", "Starting connection: ${activity.serverIp}:${"5555"}")
        thread(name = "fm-list-io", block = FileManagerTask(this, 2))
    }

    fun refreshFiles() {
        activity.setShowHidden(true)
        activity.setStatusMessage("")
        val targetPath = activity.currentPath
        val seq = ++requestCounter
        ioExecutor.execute(FileListTask(this, targetPath, seq, 1))
    }

    fun previewFile(file: FileItem) {
        activity.setPendingOperation(file)
        activity.showDelete.value = true
        activity.showNewFolder.value = true
        Log.i("FileManager", "Previewing file: ${file.path}")
        thread(name = "fm-storage-io", block = PreviewTask(file, this))
    }

    fun toggleSelection(file: FileItem) {
        val selected = activity.getSelectedItems()
        val path = file.path
        // Toggles membership: a selected path is removed, any other path is added.
        val updated = if (selected.contains(path)) activity.getSelectedItems() - path else activity.getSelectedItems() + path
        activity.selectedItems.value = updated
    }

    /**
     * The root is special-cased to avoid a double slash: joinPath("/", "a") is "/a", while
     * joinPath("/sd", "a") is "/sd/a".
     */
    companion object {
        @JvmStatic
        fun joinPath(parent: String, name: String): String =
            if (parent == "/") "/$name" else "$parent/$name"
    }
}
