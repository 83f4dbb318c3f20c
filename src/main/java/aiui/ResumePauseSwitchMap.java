/*
 * Maps each androidx lifecycle event's ordinal to a case number: ON_RESUME gives 1, ON_PAUSE gives
 * 2, and every other event gives 0.
 */
package aiui;

import androidx.lifecycle.Lifecycle;

public abstract class ResumePauseSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        int[] iArr = new int[Lifecycle.Event.values().length];
        // An event constant that is missing at runtime leaves its slot at 0 instead of failing
        // class setup.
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
