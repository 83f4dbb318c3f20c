/*
 * Single-image callback; errors carry a session code, optional numeric code and message.
 */
package com.qualerix.cxr.session

/**
 * 会话单张图片回调
 */
interface IImageCallback {
    fun onImageReceived(data: ByteArray) {}
    fun onImageError(errorCode: SessionErrorCode, code: Int = 0, message: String? = null) {}
}
