/*
 * Handles the Boolean outcome of an install-related operation for one package key. With opCode 0
 * it shows the installed toast on success and posts the key through the holder whatever the
 * outcome. With any other opCode, a success records the key in the activity's InstallCache, sets
 * its status to INSTALLED and VERIFIED and shows the verified toast, while a failure shows the
 * verify-failed toast. Toasts go through runOnUiThread, but cache and status updates run on the
 * calling thread.
 */
package app.glasses;

import com.belvidex.phone.app.MainActivity;

import app.brew.ApkInfo;
import app.brew.InstallCache;

import app.startup.InstallState;
import app.startup.VerificationState;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class InstallResultCallback implements Function1 {
    public final InstallStateHolder holder;
    public final String key;
    public final ApkInfo apkInfo;
    public final int opCode;

    public InstallResultCallback(InstallStateHolder installStateHolder, String key, ApkInfo apkInfo, int opCode) {
        this.opCode = opCode;
        this.holder = installStateHolder;
        this.key = key;
        this.apkInfo = apkInfo;
    }

    @Override
    public final Object invoke(Object obj) {
        // Unboxing means a null result throws NullPointerException before any branch runs.
        boolean success = ((Boolean) obj).booleanValue();
        int op = this.opCode;
        String key = this.key;
        ApkInfo apkInfo = this.apkInfo;
        InstallStateHolder installStateHolder = this.holder;
        if (op == 0) {
            if (success) {
                installStateHolder.activity.runOnUiThread(new ToastTask(installStateHolder, apkInfo, 1));
            }
            installStateHolder.postMessage(key);
        } else if (success) {
            MainActivity mainActivity = installStateHolder.activity;
            InstallCache installCache = mainActivity.getInstallCache$phone_app_release();
            installCache.add(key);
            installStateHolder.setStatus(key, InstallState.INSTALLED, VerificationState.VERIFIED);
            mainActivity.runOnUiThread(new ToastTask(installStateHolder, apkInfo, 3));
        } else {
            installStateHolder.activity.runOnUiThread(new ToastTask(installStateHolder, apkInfo, 4));
        }
        return Unit.INSTANCE;
    }
}
