/*
 * Shows a short Toast naming an APK on the holder's activity, with the text chosen by opCode;
 * callers in this code post it with runOnUiThread. Cases 0 and 1 use the installed text, case 2
 * the uninstalled text, case 3 the verified text, and any other value the verify-failed text.
 */
package app.glasses;

import app.R;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;

import app.brew.ApkInfo;

public final class ToastTask implements Runnable {
    public final InstallStateHolder holder;
    public final ApkInfo apkInfo;
    public final int opCode;

    public ToastTask(InstallStateHolder installStateHolder, ApkInfo apkInfo, int opCode) {
        this.opCode = opCode;
        this.holder = installStateHolder;
        this.apkInfo = apkInfo;
    }

    @Override
    public final void run() {
        switch (this.opCode) {
            case 0:
                InstallStateHolder installStateHolder = this.holder;
                // The duration argument 0 equals Toast.LENGTH_SHORT. apkInfo.name is the format
                // argument of the string resource, so apkInfo must be non-null here.
                Toast.makeText(installStateHolder.activity, installStateHolder.activity.getString(R.string.app_installed_toast, this.apkInfo.name), 0).show();
                break;
            case 1:
                InstallStateHolder installStateHolder2 = this.holder;
                Toast.makeText(installStateHolder2.activity, installStateHolder2.activity.getString(R.string.app_installed_toast, this.apkInfo.name), 0).show();
                break;
            case 2:
                InstallStateHolder installStateHolder3 = this.holder;
                Toast.makeText(installStateHolder3.activity, installStateHolder3.activity.getString(R.string.app_uninstalled_toast, this.apkInfo.name), 0).show();
                break;
            case 3:
                InstallStateHolder installStateHolder4 = this.holder;
                MutableState mutableState = installStateHolder4.busy;
                // Only the verified case also raises the busy counter by one, for example from 2
                // to 3, before showing its toast.
                mutableState.setValue(Integer.valueOf(((Number) mutableState.getValue()).intValue() + 1));
                Toast.makeText(installStateHolder4.activity, installStateHolder4.activity.getString(R.string.app_verified, this.apkInfo.name), 0).show();
                break;
            default:
                InstallStateHolder installStateHolder5 = this.holder;
                Toast.makeText(installStateHolder5.activity, installStateHolder5.activity.getString(R.string.app_verify_failed, this.apkInfo.name), 0).show();
                break;
        }
    }
}
