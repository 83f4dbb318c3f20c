/*
 * Exposes a ConnectTask as a plain zero-argument callback.
 */
package app.agent

import app.chat.ConnectTask

/** 保存一个会话对应的回调。 */
class SessionHolder(sessionId: String, task: ConnectTask) {
    /**
     * Assigned directly, so ConnectTask must itself be a function type.
     */
    val action: () -> Any? = task
}
