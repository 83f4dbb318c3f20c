/*
 * Drives a file manager screen over an ADB connection. Each method first updates the activity's UI
 * state on the calling thread, then moves the blocking work to a background thread. That thread is
 * either a new named thread or the single-thread ioExecutor, which runs its tasks one at a time in
 * submission order. Each refresh gets a sequence number from requestCounter, which is passed into
 * its task. The connection is replaced whenever connect is called and is read by the install task.
 */
package app.glasses

import android.util.Log
import app.timer.AdbConnection
import app.timer.FileItem
import com.belvidex.phone.filemanager.FileManagerActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.concurrent.thread

class FileManagerController(@JvmField val activity: FileManagerActivity) {

    var connection: AdbConnection? = null
    @JvmField var requestCounter = 0
    /**
     * This is a Lazy object, not a delegate: FileManagerInvoker kind 0 runs only on the first
     * access to stateList.value.
     */
    val stateList = lazy(FileManagerInvoker(this, 0))
    @JvmField val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(0))

    fun connect() {
        // The previous connection is closed and cleared before the new connect runs on the
        // fm-list-io thread, so the old one is never left open.
        connection?.close()
        connection = null
        activity.setRefreshing(false)
        activity.setSearching(true)
        activity.setErrorMessage(null)
        Log.i("FileManager", "Starting connection: ${activity.serverIp}:${(activity.application as com.belvidex.phone.app.LabApplication).adbPort}")
        thread(name = "fm-list-io", block = { FileManagerInvoker(this, 2)() })
    }

    fun refreshFiles() {
        activity.setShowHidden(true)
        activity.setStatusMessage("")
        val targetPath = activity.currentPath
        // Pre-increment gives the first refresh sequence number 1, and every later refresh gets a
        // strictly larger number.
        val seq = ++requestCounter
        ioExecutor.execute(MultiTaskRunnable(this, targetPath, seq, 1))
    }

    fun previewFile(file: FileItem) {
        activity.setPendingOperation(file)
        activity.previewContent.value = null
        activity.showPreview.value = true
        activity.previewLoading.value = true
        Log.i("FileManager", "Previewing file: ${file.path}")
        thread(name = "fm-storage-io", block = PreviewTask(file, this))
    }

    /** Installs [file], an APK on the glasses, with pm; the install status line shows the result. */
    fun installApk(file: FileItem) {
        activity.copyTarget.value = file.path
        activity.isLoadingMore.value = true
        activity.setSearchKeyword(activity.getString(app.glasses2.R.string.glasses_apk_installing))
        ioExecutor.execute {
            // pm install -r replaces an app that is already installed, and the path is
            // shell-quoted. A null connection or a failed shell call turns into the exception
            // message, or an empty string. Success is decided by the output containing "Success",
            // and the result is handed to the UI thread.
            val output = runCatching { connection!!.shell("pm install -r ${AdbConnection.shellQuote(file.path)}") }
                .getOrElse { it.message ?: "" }
            activity.runOnUiThread(FileTaskRunnable(output.contains("Success"), this, file, output))
        }
    }

    fun toggleSelection(file: FileItem) {
        val selected = activity.selectedItems.value
        val path = file.path
        // This toggles membership by building a new collection, so assigning it gives the state a
        // new value.
        val updated = if (selected.contains(path)) activity.selectedItems.value - path else activity.selectedItems.value + path
        activity.selectedItems.value = updated
    }

    companion object {
        @JvmStatic
        fun joinPath(parent: String, name: String): String =
            if (parent == "/") "/$name" else "$parent/$name"
    }
}
