package app.glasses;

import app.brew.FileManagerState;
import app.brew.PhoneMirrorState;
import app.brew.ScreenMirrorState;

/**
 * Applies one change to the screen mirror, phone mirror and file manager states together so they
 * stay in step. Kind 0 passes true as the second copy argument, and every other kind passes false.
 */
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
            case 0:
                // Each state is replaced by a copy built from the value just read rather than
                // being changed in place.
                ScreenMirrorState ms = realThis.activity.getScreenMirrorState$phone_app_release();
                realThis.activity.setScreenMirrorState$phone_app_release(ScreenMirrorState.copy(ms, null, true, false, null, 253));
                PhoneMirrorState pm = realThis.activity.getPhoneMirrorState$phone_app_release();
                realThis.activity.setPhoneMirrorState$phone_app_release(PhoneMirrorState.copy(pm, null, true, false, null, false, 1021));
                FileManagerState fm = realThis.activity.getFileManagerState$phone_app_release();
                realThis.activity.setFileManagerState$phone_app_release(FileManagerState.copy(fm, null, true, false, 253));
                return;
            // Kind 1 and the default branch make identical updates. Any kind other than 0 has the
            // same effect.
            case 1:
                ScreenMirrorState ms2 = realThis.activity.getScreenMirrorState$phone_app_release();
                realThis.activity.setScreenMirrorState$phone_app_release(ScreenMirrorState.copy(ms2, null, false, false, null, 251));
                PhoneMirrorState pm2 = realThis.activity.getPhoneMirrorState$phone_app_release();
                realThis.activity.setPhoneMirrorState$phone_app_release(PhoneMirrorState.copy(pm2, null, false, false, null, false, 1019));
                FileManagerState fm2 = realThis.activity.getFileManagerState$phone_app_release();
                realThis.activity.setFileManagerState$phone_app_release(FileManagerState.copy(fm2, null, false, false, 251));
                return;
            default:
                ScreenMirrorState ms3 = realThis.activity.getScreenMirrorState$phone_app_release();
                realThis.activity.setScreenMirrorState$phone_app_release(ScreenMirrorState.copy(ms3, null, false, false, null, 251));
                PhoneMirrorState pm3 = realThis.activity.getPhoneMirrorState$phone_app_release();
                realThis.activity.setPhoneMirrorState$phone_app_release(PhoneMirrorState.copy(pm3, null, false, false, null, false, 1019));
                FileManagerState fm3 = realThis.activity.getFileManagerState$phone_app_release();
                realThis.activity.setFileManagerState$phone_app_release(FileManagerState.copy(fm3, null, false, false, 251));
                return;
        }
    }
}
