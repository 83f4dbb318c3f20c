package com.qualerix.cxr.session

/** 会话可申请的眼镜权限。 */
enum class GlassPermission {
    CAMERA,
    MICROPHONE,
    MEDIA,
    DEVICE_MANAGE,
}
