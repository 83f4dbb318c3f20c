/*
 * Captures the eleven arguments of an app-start request as a no-argument function. Invoking it
 * passes every captured value unchanged, in the same order, to AiConversationService.runAppStart.
 */
package app.chat

import agent.AgentRequest
import com.qualerix.cxr.link.CXRLink
import java.util.concurrent.CountDownLatch

class AppStartTask(
    @JvmField val dispatcher: Int,
    @JvmField val conversation: ConversationContext,
    @JvmField val service: AiConversationService,
    @JvmField val cxrLink: CXRLink,
    @JvmField val callback: Function1<Any?, Any?>,
    @JvmField val text: String,
    @JvmField val latch: CountDownLatch,
    @JvmField val resultRef: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    @JvmField val request: AgentRequest,
    @JvmField val strings: Array<String>,
    @JvmField val extraStrings: Array<String>,
) : Function0<Unit> {
    /**
     * Runs on whatever thread calls invoke and adds no threading of its own.
     */
    override fun invoke() {
        AiConversationService.runAppStart(
            dispatcher, conversation, service, cxrLink, callback, text, latch, resultRef, request, strings, extraStrings
        )
    }
}
