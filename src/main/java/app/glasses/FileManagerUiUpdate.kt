/*
 * Performs one file-manager step chosen by kind: deleting the selected paths, reading storage
 * info, or updating activity state after an operation, an error or a reset. Kinds 0 and 9 work
 * through owner.connection and hand their results to TaskRunner on the UI thread. The other kinds
 * only change activity flags and messages.
 */
package app.glasses

import app.R
import android.util.Log
import app.tasks.TaskRunner
import kotlin.jvm.internal.Ref
import app.logging.Logger

class FileManagerUiUpdate(
    private val owner: FileManagerController,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val conn = owner.connection
                val activity = owner.activity

                // With no connection, or one that is not connected, nothing is deleted and kind 2
                // just clears the busy flags.
                if (conn == null || !conn.isConnected()) {
                    activity.runOnUiThread(FileManagerUiUpdate(owner, 2))
                } else {
                    val successfulPaths = mutableListOf<String>()
                    val protectedRef = Ref.IntRef()

                    // Paths that could not be deleted are collected, while deleted ones are only
                    // counted.
                    for (p in activity.selectedItems.value) {
                        if (!conn.delete(p)) {
                            successfulPaths.add(p)
                        } else {
                            protectedRef.element += 1
                        }
                    }

                    // Only the first three failed paths are logged. With 5 selected and 2
                    // failures, the warning reads "Delete failed for 2/5 items" followed by those
                    // two paths.
                    if (successfulPaths.isNotEmpty()) {
                        val sel = activity.selectedItems.value.size
                        val count = successfulPaths.size
                        val sample = successfulPaths.take(3)
                        Logger.warn("FileManager", "Delete failed for $count/$sel items: $sample")
                    }

                    // TaskRunner kind 1 receives the Ref holding the number of deleted paths,
                    // which is 3 in that example.
                    activity.runOnUiThread(TaskRunner(1, owner, protectedRef))
                }
            }
            1 -> {
                // Kinds 1, 2, 3, 5 and 6 are identical: each calls setShowHidden(false) and
                // setRefreshing(false).
                owner.activity.setShowHidden(false)
                owner.activity.setRefreshing(false)
            }
            2 -> {
                owner.activity.setShowHidden(false)
                owner.activity.setRefreshing(false)
            }
            3 -> {
                owner.activity.setShowHidden(false)
                owner.activity.setRefreshing(false)
            }
            4 -> {
                owner.activity.setShowHidden(false)
                owner.activity.setStatusMessage(owner.activity.getString(R.string.fm_operation_failed))
            }
            5 -> {
                owner.activity.setShowHidden(false)
                owner.activity.setRefreshing(false)
            }
            6 -> {
                owner.activity.setShowHidden(false)
                owner.activity.setRefreshing(false)
            }
            7 -> {
                owner.activity.setShowHidden(false)
                owner.activity.setStatusMessage(owner.activity.getString(R.string.fm_list_failed))
                owner.activity.setRefreshing(false)
            }
            8 -> {
                // FileManagerInvoker posts this kind when there is no route; it ends the search
                // state and shows the error.
                owner.activity.setSearching(false)
                owner.activity.setErrorMessage("No route to glasses (WiFi and BT both unavailable)")
            }
            9 -> {
                val conn = owner.connection
                val activity = owner.activity
                // A null connection returns silently, a disconnected one is skipped, and an
                // exception is only logged, so in each of these cases no storage info reaches
                // TaskRunner.
                if (conn == null) return
                try {
                    if (conn.isConnected()) {
                        val info = conn.getStorageInfo(activity.currentPath)
                        activity.runOnUiThread(TaskRunner(3, owner, info))
                    }
                } catch (e: Exception) {
                    Log.e("FileManager", "loadStorageInfo error: ${e.message}", e)
                }
            }
            else -> {
                // FileManagerInvoker kind 1 posts kind 10 after its three-second wait. This branch
                // clears the copy target, search keyword and loading flag, and sets the scroll
                // position to 0.
                owner.activity.copyTarget.value = null
                owner.activity.scrollPosition.value = 0
                owner.activity.setSearchKeyword(null)
                owner.activity.isLoadingMore.value = false
            }
        }
    }
}
