/*
 * Builds an int array sized to the number of DeviceType constants. Only index 1 holds 1 and every
 * other slot stays 0, so a switch over this array can tell that one constant apart from the rest.
 */
package app.store;

import app.agent.DeviceType;

public abstract class DeviceTypeSwitchMap {
    public static final int[] $SwitchMap$app$agent$DeviceType;

    static {
        int length = DeviceType.values().length;
        int[] iArr = new int[length];
        try {
            iArr[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$agent$DeviceType = iArr;
    }
}
