package com.qualerix.cxr.session

/** 会话进入结束中的原因。 */
enum class TerminatingReason {
    GLASSES_APP_EXIT, LINK_CHAIN_TORN
}
