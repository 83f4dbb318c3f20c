/*
 * Custom command result keyed by channel; the default body is empty.
 */
package com.qualerix.cxr.session

interface ICustomCmdSessionCallback {
    fun onCustomCmdResult(channelKey: String, bytes: ByteArray?) {}
}
