/*
 * Applies the outcome of an asynchronous operation on the UI side. The constructor used fixes the
 * opCode and decides how host and argument are cast in run. The file-manager path updates the
 * FileManagerActivity and logs with the tag FileManager. The start path appends a fixed suffix to
 * a label and writes it to the activity log. The key-config path logs a message and then passes
 * the result to a callback.
 */
package app.glasses;

import app.R;
import android.util.Log;

import com.belvidex.phone.app.MainActivity;
import com.belvidex.phone.filemanager.FileManagerActivity;


import kotlin.jvm.functions.Function1;

// opCode 0: image download result, 1: start result log, 2: key config send result
public final class LogResultTask implements Runnable {
    public final boolean succeeded;
    public final Object host;
    /**
     * Holds a path, a label or a Function1 depending on opCode. run casts it without checking, so
     * it must match the constructor that set opCode.
     */
    public final Object argument;
    public final int opCode;

    public LogResultTask(boolean succeeded, MainActivity mainActivity, Function1 callback) {
        this.opCode = 2;
        this.succeeded = succeeded;
        this.host = mainActivity;
        this.argument = callback;
    }

    public LogResultTask(boolean succeeded, String label, MainActivity mainActivity) {
        this.opCode = 1;
        this.succeeded = succeeded;
        this.argument = label;
        this.host = mainActivity;
    }

    public LogResultTask(FileManagerController fileManagerController, boolean succeeded, String path) {
        this.opCode = 0;
        this.host = fileManagerController;
        this.succeeded = succeeded;
        this.argument = path;
    }

    @Override
    public final void run() {
        int op = this.opCode;
        if (op == 0) {
            FileManagerController fileManagerController = (FileManagerController) this.host;
            Boolean bool = Boolean.FALSE;
            // The new-folder flag is cleared before the outcome is checked, so it is reset on both
            // success and failure.
            fileManagerController.activity.showNewFolder.setValue(bool);
            if (this.succeeded) {
                FileManagerActivity fileManagerActivity = fileManagerController.activity;
                String path = (String) this.argument;
                fileManagerActivity.setRenameTarget(path);
                Log.i("FileManager", "Image download successful: " + path);
                return;
            }
            FileManagerActivity failedActivity = fileManagerController.activity;
            String string = failedActivity.getString(R.string.fm_image_download_failed);
            // On failure the rename target receives the localized failure text in place of a path.
            failedActivity.setRenameTarget(string);
            Log.e("FileManager", "Image download failed");
        } else if (op == 1) {
            String label = (String) this.argument;
            String message = label + (this.succeeded ? " \u542f\u52a8\u6210\u529f" : " 启动失败");
            MainActivity mainActivity = (MainActivity) this.host;
            mainActivity.log$phone_app_release(message);
        } else {
            boolean success = this.succeeded;
            MainActivity mainActivity2 = (MainActivity) this.host;
            Function1 callback = (Function1) this.argument;
            String message = success ? "按键配置已发送到眼镜" : "按键配置发送失败";
            mainActivity2.log$phone_app_release(message);
            // The callback runs after the log line and receives the same Boolean, on whatever
            // thread runs this task.
            callback.invoke(Boolean.valueOf(success));
        }
    }
}
