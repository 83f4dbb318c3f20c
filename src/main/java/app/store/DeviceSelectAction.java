/*
 * A click callback that reports a device choice by calling the captured two-argument action with
 * the captured ApkInfo and a device name.
 */
package app.store;

import app.brew.ApkInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DeviceSelectAction implements Function0 {
    public final Function2 action;
    public final int variant;
    public final ApkInfo apkInfo;

    @Override
    public final Object invoke() {
        // Variants 0 and 1 pass "phone". Variant 2 and any other value pass "glasses"; for
        // example, variant 5 reports "glasses".
        switch (variant) {
            case 0:
                action.invoke(apkInfo, "phone");
                return Unit.INSTANCE;
            case 1:
                action.invoke(apkInfo, "phone");
                return Unit.INSTANCE;
            case 2:
                action.invoke(apkInfo, "glasses");
                return Unit.INSTANCE;
            default:
                action.invoke(apkInfo, "glasses");
                return Unit.INSTANCE;
        }
    }

    /**
     * The variant set here fixes the device string for the whole life of this callback.
     */
    public DeviceSelectAction(Function2 action, ApkInfo apkInfo, int variant) {
        this.variant = variant;
        this.action = action;
        this.apkInfo = apkInfo;
    }
}
