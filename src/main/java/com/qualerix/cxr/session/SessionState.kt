package com.qualerix.cxr.session

/** 会话状态。 */
enum class SessionState {
    Starting, Started, Paused, Terminating, Idle
}
