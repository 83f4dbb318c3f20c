package com.qualerix.cxr.session

/** 会话类型。 */
enum class SessionType {
    CUSTOM_VIEW, CUSTOM_APP
}
