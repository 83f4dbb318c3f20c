/*
 * Runnable that reports a failed file-manager operation back to the controller's activity. It
 * clears a flag on the activity and builds a localized message from the exception. kind selects
 * which format string is used and which setter receives the text.
 */
package app.glasses;

import app.R;

public final class FileErrorHandler implements Runnable {
    public final int kind;
    public final FileManagerController owner;
    public final Exception error;

    public FileErrorHandler(FileManagerController controller, Exception err, int kind) {
        this.kind = kind;
        this.owner = controller;
        this.error = err;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FileManagerController controller = this.owner;
                controller.activity.isLoadingMore.setValue(Boolean.FALSE);
                String message = error.getMessage();
                // A null exception message falls back to "Unknown" only in this branch; the other
                // two branches pass getMessage as it is, so a null message reaches their format
                // strings.
                Object[] args = new Object[]{
                    (message != null ? message : "Unknown")
                };
                String msg = controller.activity.getString(R.string.fm_load_more_failed, args);
                controller.activity.setSearchKeyword(msg);
                controller.activity.copyTarget.setValue(null);
                return;
            case 1:
                FileManagerController controller1 = this.owner;
                controller1.activity.showNewFolder.setValue(Boolean.FALSE);
                Object[] args1 = new Object[]{error.getMessage()};
                String msg1 = controller1.activity.getString(R.string.fm_create_folder_failed, args1);
                controller1.activity.setRenameTarget(msg1);
                return;
            default:
                FileManagerController controller2 = this.owner;
                // The default branch covers every kind other than 0 and 1, such as 2; it clears
                // searching and stores the connect-failed text as the error message.
                controller2.activity.setSearching(false);
                Object[] args2 = new Object[]{error.getMessage()};
                String msg2 = controller2.activity.getString(R.string.fm_connect_failed, args2);
                controller2.activity.setErrorMessage(msg2);
        }
    }
}
