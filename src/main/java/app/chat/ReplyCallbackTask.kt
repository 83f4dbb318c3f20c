/*
 * Logs the first 30 characters of the reply, cancels the link timer and reports state false. If a
 * completion exists, it is called with success true only when resultB and code are both 0. When
 * checkResult is set, resultA must also be 0. The second argument is always null.
 */
package app.chat

import kotlin.jvm.internal.Ref

class ReplyCallbackTask(
    val owner: AiConversationService,
    val reply: Ref.ObjectRef<*>,
    val completion: ReplyCompletion?,
    val checkResult: Boolean,
    val resultA: Ref.ObjectRef<*>,
    val resultB: Ref.ObjectRef<*>,
    val code: Int?
) : Runnable {

    override fun run() {
        val service = owner
        service.link.logger.invoke("AI 回复已发送: \"" + (reply.element as String).take(30) + "...\"")
        val link = service.link
        link.timer.cancel()
        link.onStateChanged.invoke(false)
        val callback = completion
        if (callback != null) {
            val shouldCheck = checkResult
            var success = false
            val proceed: Int
            if (shouldCheck) {
                val value = resultA.element as Int?
                proceed = if ((value ?: -1) != 0) 0 else 1
            } else {
                proceed = 1
            }
            if (proceed != 0) {
                val value = resultB.element as Int?
                if (value != null && value == 0) {
                    val resultCode = code
                    if (resultCode != null && resultCode == 0) {
                        success = true
                    }
                }
            }
            callback.invoke(success, null)
        }
    }
}
