/*
 * Holds a second, identical table from lifecycle event ordinals to case numbers: 1 for ON_RESUME,
 * 2 for ON_PAUSE, 0 otherwise.
 */
package aiui;

import androidx.lifecycle.Lifecycle;

public abstract class ResumePauseSwitchMapHolder {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        int[] iArr = new int[Lifecycle.Event.values().length];
        // Each try keeps a missing enum constant from failing the whole table.
        try {
            iArr[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[Lifecycle.Event.ON_PAUSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = iArr;
    }
}
