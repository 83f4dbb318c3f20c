/*
 * Public session lifecycle callbacks for start, resume, pause, terminate, close and connect
 * result, all default no-ops.
 */
package com.qualerix.cxr.session

/**
 * 会话生命周期回调（对外公开）
 */
interface ISessionLifecycleCbk {
    fun onSessionStarted() {}
    fun onSessionResumed() {}
    fun onSessionTerminating(reason: TerminatingReason, durationMs: Long) {}
    fun onSessionClosed(reason: CloseReason) {}
    fun onSessionPaused(reason: PausedReason) {}
    fun onConnectResult(success: Boolean, code: SessionErrorCode?) {}
}
