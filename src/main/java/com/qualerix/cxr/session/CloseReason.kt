package com.qualerix.cxr.session

/** 会话关闭原因。 */
enum class CloseReason {
    GLASSES_EXIT, USER_CLOSED, CONNECT_FAILED, CHAIN_TORN
}
