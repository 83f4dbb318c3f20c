package com.qualerix.cxr.session

/** 会话期间眼镜 AI 唤醒的处理方式。 */
enum class AiInterceptMode {
    ALLOW_WITH_PAUSE,
    @Deprecated("AI wake can no longer be blocked; use ALLOW_WITH_PAUSE")
    BLOCK_AI,
}
