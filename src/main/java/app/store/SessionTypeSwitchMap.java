/*
 * Maps SessionType ordinals to switch case numbers. Ordinal 2 maps to 1, ordinal 4 maps to 2, and
 * every other ordinal maps to 0.
 */
package app.store;

import session.SessionType;

public abstract class SessionTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[SessionType.values().length];
        try {
            iArr[2] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[4] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
