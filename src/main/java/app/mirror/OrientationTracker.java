/*
 * Listens for device orientation angles and snaps each one to a quarter turn. A new value is
 * written to the service's orientation field only when it differs from the last accepted rotation
 * and more than 500 ms have passed since the last accepted change. The first reading only sets the
 * baseline and time, and changes nothing on the service.
 */
package app.mirror;

import android.util.Log;
import android.view.OrientationEventListener;

import com.belvidex.phone.mirror.PhoneMirrorService;

public final class OrientationTracker extends OrientationEventListener {
    public long lastChangeTime;
    public final PhoneMirrorService service;
    public final long debounceMs = 500;
    public int lastRotation = -1;

    public OrientationTracker(PhoneMirrorService phoneMirrorService) {
        super(phoneMirrorService);
        this.service = phoneMirrorService;
    }

    // Snaps the angle to 0/90/180/270 and passes on changes that outlast the debounce time.
    @Override
    public final void onOrientationChanged(int i) {
        if (i == ORIENTATION_UNKNOWN) {
            return;
        }
        int rotation;
        // Angle 135 passes the 90 test first, so 45 to 135 give 90, 136 to 225 give 180, and 226
        // to 314 give 270. For example, 300 maps to 270 and 350 maps to 0.
        if (i >= 315 || i < 45) {
            rotation = 0;
        } else if (45 <= i && i < 136) {
            rotation = 90;
        } else if (135 <= i && i < 226) {
            rotation = 180;
        } else {
            rotation = 270;
        }
        if (this.lastRotation == -1) {
            this.lastRotation = rotation;
            this.lastChangeTime = System.currentTimeMillis();
            return;
        }
        long now = System.currentTimeMillis();
        // Rejected readings do not move lastChangeTime. For example, with a baseline of 0 at t=0,
        // a reading of 90 at t=300 is dropped, and a further 90 at t=600 is accepted.
        if (this.lastRotation != rotation && now - this.lastChangeTime > this.debounceMs) {
            this.lastRotation = rotation;
            this.lastChangeTime = now;
            this.service.orientation = rotation;
            Log.i("PhoneMirrorService", "Orientation changed to " + rotation);
        }
    }
}
