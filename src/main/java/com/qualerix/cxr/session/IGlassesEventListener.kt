/*
 * Glasses event listener; every method is a default no-op, so implementers override only what they
 * need.
 */
package com.qualerix.cxr.session

/**
 * 眼镜事件监听器
 */
interface IGlassesEventListener {
    fun onGlassesAppPaused() {}
    fun onGlassesAppResumed() {}
    fun onLauncherResumed() {}
    fun onAiWake() {}
    fun onAiInterruptChanged(interrupted: Boolean) {}
    fun onWearingStatusChanged(worn: Boolean) {}
    fun onScreenOn() {}
    fun onScreenOff() {}
    fun onDeviceInfoChanged(info: GlassesInfo) {}
}
