package com.qualerix.cxr.session

/** 会话暂停原因。 */
enum class PausedReason {
    AI_ASSIST, BT_DISCONNECTED
}
