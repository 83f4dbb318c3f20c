/*
 * Waits out the hello handshake and, if no capabilities arrived, switches the shared AppSupport
 * link state to legacy mode.
 */
package app.glasses2

import android.util.Log
import app.host.AppSupport

private const val HELLO_TIMEOUT_MS = 4000L

/**
 * hello **超时 → 判老版本眼镜**（v1：不做能力协商）。
 *
 * 等待 [HELLO_TIMEOUT_MS] 后，若仍未拿到能力（[AppSupport.hasCapabilities] 为 false），
 * 则把连接状态置为老版本眼镜；已拿到能力时什么也不做。
 */


suspend fun legacyHelloTimeout() {
    // This is a suspending delay, so cancelling the caller within the 4 s skips the check
    // entirely.
    kotlinx.coroutines.delay(HELLO_TIMEOUT_MS)
    if (!AppSupport.hasCapabilities) {
        // 置为旧固件：v1、无特性位、清空 linkName
        AppSupport.legacyMode = true
        AppSupport.protocolVersion = 1
        AppSupport.capabilityFlags = 0
        AppSupport.linkName = null
        Log.w("GlassesHandshake", "no hello within ${HELLO_TIMEOUT_MS}ms -> legacy glasses (v1, no capability negotiation)")
    }
}
