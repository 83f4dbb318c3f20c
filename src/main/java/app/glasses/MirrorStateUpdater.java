/*
 * Runnable that rewrites three immutable state objects held by the session host's activity: screen
 * mirror, phone mirror and file manager. Each branch reads the current value, builds a copy that
 * changes one flag and keeps every other field, then stores the copy through the matching setter.
 * kind picks the flag: 0 marks the link as installing, while 1 and any other value mark it as not
 * running.
 */
package app.glasses;

import app.brew.FileManagerState;
import app.brew.PhoneMirrorState;
import app.brew.ScreenMirrorState;

public final class MirrorStateUpdater implements Runnable {
    public final int kind;
    public final SessionHost controller;

    public MirrorStateUpdater(SessionHost host, int kind) {
        this.kind = kind;
        this.controller = host;
    }

    @Override
    public final void run() {
        SessionHost realThis = this.controller;
        switch (kind) {
            // Kind 0 passes true as the second copy argument, the installing flag, in all three
            // states; the installed and running flags and the remaining fields pass through
            // unchanged.
            case 0:
                ScreenMirrorState ms = realThis.activity.getScreenMirrorState$phone_app_release();
                realThis.activity.setScreenMirrorState$phone_app_release(ms.copy(ms.getQualerixLinkInstalled(), true, ms.getQualerixLinkRunning(), ms.getError()));
                PhoneMirrorState pm = realThis.activity.getPhoneMirrorState$phone_app_release();
                // PhoneMirrorState.copy takes ten arguments and FileManagerState.copy eight; in
                // every call here the installing flag is second and the running flag third, so the
                // arguments must stay in that order.
                realThis.activity.setPhoneMirrorState$phone_app_release(pm.copy(pm.getQualerixLinkInstalled(), true, pm.getQualerixLinkRunning(), pm.isConnecting(), pm.isStreaming(), pm.getConnectionStatus(), pm.getConnectionFailed(), pm.getIpAddress(), pm.getPort(), pm.isMirroring()));
                FileManagerState fm = realThis.activity.getFileManagerState$phone_app_release();
                realThis.activity.setFileManagerState$phone_app_release(fm.copy(fm.getQualerixLinkInstalled(), true, fm.getQualerixLinkRunning(), fm.isConnecting(), fm.isConnected(), fm.getConnectionError(), fm.getIpAddress(), fm.getCurrentPath()));
                return;
            // Kind 1 and the default branch have identical bodies: each keeps the installing flag
            // and passes false as the third argument, the running flag, in all three states.
            case 1:
                ScreenMirrorState ms2 = realThis.activity.getScreenMirrorState$phone_app_release();
                realThis.activity.setScreenMirrorState$phone_app_release(ms2.copy(ms2.getQualerixLinkInstalled(), ms2.isInstallingQualerixLink(), false, ms2.getError()));
                PhoneMirrorState pm2 = realThis.activity.getPhoneMirrorState$phone_app_release();
                realThis.activity.setPhoneMirrorState$phone_app_release(pm2.copy(pm2.getQualerixLinkInstalled(), pm2.isInstallingQualerixLink(), false, pm2.isConnecting(), pm2.isStreaming(), pm2.getConnectionStatus(), pm2.getConnectionFailed(), pm2.getIpAddress(), pm2.getPort(), pm2.isMirroring()));
                FileManagerState fm2 = realThis.activity.getFileManagerState$phone_app_release();
                realThis.activity.setFileManagerState$phone_app_release(fm2.copy(fm2.getQualerixLinkInstalled(), fm2.isInstallingQualerixLink(), false, fm2.isConnecting(), fm2.isConnected(), fm2.getConnectionError(), fm2.getIpAddress(), fm2.getCurrentPath()));
                return;
            // The default covers every kind other than 0 and 1; because its body matches kind 1, a
            // value such as 2 gives the same result as 1.
            default:
                ScreenMirrorState ms3 = realThis.activity.getScreenMirrorState$phone_app_release();
                realThis.activity.setScreenMirrorState$phone_app_release(ms3.copy(ms3.getQualerixLinkInstalled(), ms3.isInstallingQualerixLink(), false, ms3.getError()));
                PhoneMirrorState pm3 = realThis.activity.getPhoneMirrorState$phone_app_release();
                realThis.activity.setPhoneMirrorState$phone_app_release(pm3.copy(pm3.getQualerixLinkInstalled(), pm3.isInstallingQualerixLink(), false, pm3.isConnecting(), pm3.isStreaming(), pm3.getConnectionStatus(), pm3.getConnectionFailed(), pm3.getIpAddress(), pm3.getPort(), pm3.isMirroring()));
                FileManagerState fm3 = realThis.activity.getFileManagerState$phone_app_release();
                realThis.activity.setFileManagerState$phone_app_release(fm3.copy(fm3.getQualerixLinkInstalled(), fm3.isInstallingQualerixLink(), false, fm3.isConnecting(), fm3.isConnected(), fm3.getConnectionError(), fm3.getIpAddress(), fm3.getCurrentPath()));
                return;
        }
    }
}
