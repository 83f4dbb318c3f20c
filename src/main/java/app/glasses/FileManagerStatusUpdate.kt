package app.glasses

/**
 * showFlag is the success result. Each kind picks a success or failure string, and some kinds also
 * refresh the listing.
 */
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
                val res = owner.activity.getString(if (isSuccess) 2131625707 else 2131625706)
                owner.activity.setStatusMessage(res)
                // Kind 0 clears the pending operation and folder name whether it succeeded or
                // failed.
                owner.activity.setPendingOperation(null)
                owner.activity.newFolderName.value = ""
                if (isSuccess) {
                    // The listing is refreshed only on success, so a failed operation leaves it
                    // unchanged.
                    owner.refreshFiles()
                }
            }
            1 -> {
                owner.activity.setShowHidden(false)
                val isSuccess = showFlag
                val res = owner.activity.getString(if (isSuccess) 2131624950 else 2131624946)
                // Kind 1 never refreshes the listing.
                owner.activity.setStatusMessage(res)
            }
            2 -> {
                owner.activity.setShowHidden(false)
                val isSuccess = showFlag
                val res = owner.activity.getString(if (isSuccess) 2131625004 else 2131625003)
                owner.activity.setStatusMessage(res)
                if (isSuccess) {
                    owner.refreshFiles()
                }
            }
            else -> {
                owner.activity.setShowHidden(false)
                val isSuccess = showFlag
                if (isSuccess) {
                    val res = owner.activity.getString(2131624998)
                    owner.activity.setStatusMessage(res)
                    owner.refreshFiles()
                } else {
                    val res = owner.activity.getString(2131624997)
                    owner.activity.setStatusMessage(res)
                }
            }
        }
    }
}
