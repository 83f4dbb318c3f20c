/*
 * Shows the outcome of a file operation on the activity, picked by kind: 0 for a general
 * operation, 1 for an export, 2 for a rename and any other value for a delete. Every branch first
 * calls setShowHidden(false), turns showFlag into a success or failure string and sets it as the
 * status message. All branches except the export reload the listing through refreshFiles, and only
 * on success.
 */
package app.glasses

import app.R

class FileManagerStatusUpdate(
    private val owner: FileManagerController,
    private val showFlag: Boolean,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                owner.activity.setShowHidden(false)
                val isSuccess = showFlag
                val res = owner.activity.getString(if (isSuccess) R.string.fm_operation_done else R.string.fm_operation_failed)
                owner.activity.setStatusMessage(res)
                // Only kind 0 clears the pending operation and the new folder name, and it does so
                // whatever the outcome.
                owner.activity.setPendingOperation(null)
                owner.activity.newFolderName.value = ""
                if (isSuccess) {
                    owner.refreshFiles()
                }
            }
            1 -> {
                owner.activity.setShowHidden(false)
                val isSuccess = showFlag
                // An export never refreshes the listing, even when it succeeds.
                val res = owner.activity.getString(if (isSuccess) R.string.fm_exported else R.string.fm_export_failed)
                owner.activity.setStatusMessage(res)
            }
            2 -> {
                owner.activity.setShowHidden(false)
                val isSuccess = showFlag
                val res = owner.activity.getString(if (isSuccess) R.string.fm_renamed else R.string.fm_rename_failed)
                owner.activity.setStatusMessage(res)
                if (isSuccess) {
                    owner.refreshFiles()
                }
            }
            else -> {
                owner.activity.setShowHidden(false)
                val isSuccess = showFlag
                if (isSuccess) {
                    val res = owner.activity.getString(R.string.fm_deleted)
                    owner.activity.setStatusMessage(res)
                    owner.refreshFiles()
                } else {
                    val res = owner.activity.getString(R.string.fm_delete_failed)
                    owner.activity.setStatusMessage(res)
                }
            }
        }
    }
}
