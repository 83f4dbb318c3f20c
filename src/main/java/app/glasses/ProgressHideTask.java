/*
 * Turns a list request into a failure state only if it is still the latest request. It compares
 * its captured requestId with the controller's requestCounter. On a match it sets showHidden and
 * refreshing to false and sets the list-failed error message. Both opCode values perform the same
 * steps.
 */
package app.glasses;

import app.R;
import com.belvidex.phone.filemanager.FileManagerActivity;

// Runs after a delay; only acts if no newer request was issued since requestId
public final class ProgressHideTask implements Runnable {
    public final FileManagerController controller;
    public final int requestId;
    public final int opCode;

    public ProgressHideTask(int requestId, FileManagerController fileManagerController, int opCode) {
        this.opCode = opCode;
        this.requestId = requestId;
        this.controller = fileManagerController;
    }

    @Override
    public final void run() {
        if (this.opCode != 0) {
            FileManagerController fileManagerController = this.controller;
            // A mismatch means the counter has moved on, for example a captured 5 while the
            // counter is now 6, so the task returns without touching the activity.
            if (this.requestId == fileManagerController.requestCounter) {
                FileManagerActivity fileManagerActivity = fileManagerController.activity;
                fileManagerActivity.setShowHidden(false);
                fileManagerActivity.setRefreshing(false);
                fileManagerActivity.setErrorMessage(fileManagerActivity.getString(R.string.fm_list_failed));
                return;
            }
            return;
        }
        FileManagerController fileManagerController2 = this.controller;
        if (this.requestId == fileManagerController2.requestCounter) {
            FileManagerActivity fileManagerActivity2 = fileManagerController2.activity;
            fileManagerActivity2.setShowHidden(false);
            fileManagerActivity2.setRefreshing(false);
            fileManagerActivity2.setErrorMessage(fileManagerActivity2.getString(R.string.fm_list_failed));
        }
    }
}
