/*
 * Converts the link layer's device info into the session layer's GlassesInfo. Some arguments are
 * fixed literals, and a null info throws NullPointerException.
 */
package com.qualerix.cxr.session;

import com.qualerix.cxr.link.utils.GlassInfo;

public final class CxrSessionImplKt {
    // 将 GlassInfo 转换为 GlassesInfo，缺少系统版本时使用 "unknown"
    public static final GlassesInfo _access$toGlassesInfo(GlassInfo info) {
        String systemVersion = info.systemVersion;
        return new GlassesInfo(systemVersion == null ? "unknown" : systemVersion,
                info.batteryLevel, 0L, info.ischarging, 640, 480, info.screenOn);
    }
}
