package com.qualerix.sprite.aiapp.externalapp.auth

/** A glasses permission a third-party app asks the companion for; [permission] is its name there. */
enum class GlassPermission(val permission: String) {
    CAMERA("camera"),
    MICROPHONE("microphone"),
    MEDIA("media"),
    DEVICE_MANAGE("device_manage"),
}
