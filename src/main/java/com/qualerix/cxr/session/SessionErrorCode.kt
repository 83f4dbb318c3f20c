package com.qualerix.cxr.session

/** 会话与能力调用的错误码，[message] 为默认说明。 */
enum class SessionErrorCode(val message: String) {
    OK("ok"),
    SESSION_PAUSED("session paused"),
    SESSION_TERMINATING("session terminating"),
    SESSION_NOT_STARTED("session not started"),
    INVALID_ARGUMENT("invalid argument"),
    INTERNAL_ERROR("internal error"),
    DATA_NOT_READY("data not ready"),
    NOT_AUTHENTICATED("not authenticated"),
    OPERATION_CANCELLED("operation cancelled"),
    SCENE_OPEN_FAILED("scene open failed"),
    GLASSES_APP_INSTALL_FAILED("glasses app install failed"),
    GLASSES_APP_NOT_FOUND("glasses app not found"),
    OPERATION_IN_PROGRESS("operation in progress"),
    CONNECT_FAILED("connect failed"),
    LINK_TIMEOUT("link timeout"),
    BT_NOT_CONNECTED("glasses Bluetooth not connected"),
    GLASSES_CAMERA_ERROR("glasses camera error"),
}
