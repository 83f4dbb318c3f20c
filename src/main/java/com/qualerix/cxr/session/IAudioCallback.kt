/*
 * Session audio callbacks; every method defaults to doing nothing.
 */
package com.qualerix.cxr.session

/**
 * 会话音频回调
 */
interface IAudioCallback {
    fun onAudioReceived(data: ByteArray) {}
    fun onAudioStreamStateChanged(active: Boolean) {}
    fun onAudioError(code: Int, message: String?) {}
}
