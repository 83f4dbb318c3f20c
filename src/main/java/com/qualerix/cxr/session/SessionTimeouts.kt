/*
 * Default millisecond timeouts for connecting, taking photos and custom commands.
 */
package com.qualerix.cxr.session

data class SessionTimeouts(
    val connectTimeoutMs: Long = 30_000L,
    val takePhotoTimeoutMs: Long = 10_000L,
    val customCmdTimeoutMs: Long = 5_000L,
)
