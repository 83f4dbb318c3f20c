/*
 * Holds per-session settings and checks them on construction, so a bad combination throws
 * IllegalArgumentException before any session uses it.
 */
package com.qualerix.cxr.session

/**
 * 会话级别配置。
 */
data class SessionConfig(
    val sessionType: SessionType,
    val glassesPackageName: String? = null,
    val aiInterceptMode: AiInterceptMode = AiInterceptMode.ALLOW_WITH_PAUSE,
    val terminatingGracePeriodMs: Long = 5_000L,
    val timeouts: SessionTimeouts = SessionTimeouts(),
    val viewData: String? = null,
    val viewIconData: String? = null,
    val glassesActivityName: String? = null,
    val glassesApkPath: String? = null,
) {
    init {
        // Only CUSTOM_APP sessions need a non-blank glassesPackageName; other types accept null.
        require(sessionType != SessionType.CUSTOM_APP || !glassesPackageName.isNullOrBlank()) {
            "CUSTOM_APP 必须指定 glassesPackageName"
        }
        // The bounds are inclusive: 1000 and 30000 pass, 500 throws, and the default 5000 passes.
        require(terminatingGracePeriodMs in 1_000L..30_000L) {
            "terminatingGracePeriodMs 必须在 1000~30000ms 之间"
        }
    }
}
