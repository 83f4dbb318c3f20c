package com.qualerix.cxr

/**
 * The [CXRServiceBridge.Reply] handed to a subscriber for a message that wants an answer: [end]
 * sends the result back on the native reply [handle].
 */
class ReplyImpl(private val handle: Long) : CXRServiceBridge.Reply {
    override fun end(result: Caps) {
        nativeEnd(handle, result)
    }

    private external fun nativeEnd(handle: Long, result: Caps)
}
