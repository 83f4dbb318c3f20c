/*
 * Tracks the current mirror activity through a weak reference kept in an AtomicReference, plus an
 * active flag. Other code can then ask whether the activity is usable without keeping it from
 * being garbage collected.
 */
package app.mirror;

import com.belvidex.phone.mirror.ScreenMirrorActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class MirrorActivityRegistry {
    public static final AtomicReference currentActivity = new AtomicReference(null);
    public static final AtomicBoolean isActive = new AtomicBoolean(false);

    // True while the mirror activity is registered, still referenced and not finishing.
    public static final boolean isActivityAlive() {
        if (isActive.get()) {
            // The reference may never have been set, or its target may have been collected. In
            // either case the result is null and the check returns false.
            WeakReference weakReference = (WeakReference) currentActivity.get();
            ScreenMirrorActivity activity = weakReference != null ? (ScreenMirrorActivity) weakReference.get() : null;
            if (activity != null && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
