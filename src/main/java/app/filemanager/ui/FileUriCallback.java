/*
 * Receives the Uri picked through an activity result launcher and, depending on action, queues an
 * import or an export on the view model's ioExecutor. Both paths set showHidden to true and post a
 * status message on the controller's activity before queueing. This way the screen reflects the
 * job before it starts. Export also consumes the FileItem waiting in the activity's connection
 * field.
 */
package app.filemanager.ui;

import android.net.Uri;

import app.compose.BackgroundTask;
import app.glasses.FileManagerController;
import app.tasks.TaskRunner;
import app.timer.FileItem;

import com.belvidex.phone.filemanager.FileManagerActivity;

public final class FileUriCallback implements androidx.activity.result.ActivityResultCallback {
    // 0 handles a picked import source, any other value an export target
    public final int action;
    public final FileManagerActivity activity;

    public FileUriCallback(FileManagerActivity fileManagerActivity, int i) {
        this.action = i;
        this.activity = fileManagerActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        FileItem copy;
        FileManagerActivity fileManagerActivity = this.activity;
        int i = this.action;
        Uri uri = (Uri) obj;
        switch (i) {
            case 0:
                int initialState = FileManagerActivity.INITIAL_STATE;
                // A null Uri queues nothing and leaves the activity's state as it was.
                if (uri != null) {
                    FileManagerController viewModel = fileManagerActivity.getViewModel();
                    FileManagerActivity importActivity = viewModel.activity;
                    importActivity.setShowHidden(true);
                    importActivity.setStatusMessage(importActivity.getString(R.string.fm_upload));
                    viewModel.ioExecutor.execute(new TaskRunner(4, viewModel, uri));
                    return;
                }
                return;
            default:
                // copy is read from connection once, here. A null Uri or a null connection skips
                // the export.
                if (uri != null && (copy = fileManagerActivity.connection) != null) {
                    FileManagerController exportViewModel = fileManagerActivity.getViewModel();
                    FileManagerActivity exportActivity = exportViewModel.activity;
                    exportActivity.setShowHidden(true);
                    exportActivity.setStatusMessage(exportActivity.getString(R.string.fm_exporting));
                    exportViewModel.ioExecutor.execute(new BackgroundTask(exportViewModel, copy, uri, 5));
                }
                // connection is cleared on every export result, including a null Uri, so a later
                // pick cannot reuse the same item.
                fileManagerActivity.connection = null;
                return;
        }
    }
}
