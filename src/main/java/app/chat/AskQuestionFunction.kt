/*
 * Adapts a seven-argument function to askQuestion on the session's CloudVoiceClient, passing on
 * the question, both context strings and the three callbacks, and always asking for the answer to
 * be spoken.
 */
package app.chat

import app.callbacks.RefCallback
import app.network.QualerixPhotoSession
import app.glasses2.CloudVoiceClient
import kotlin.jvm.internal.Ref

class AskQuestionFunction(
    private val owner: QualerixPhotoSession,
) : Function7<String, String?, String?, String?, Function2<Boolean, String?, Any?>, Function1<Any?, Any?>?, Function1<Any?, Any?>?, Any?> {
    override fun invoke(
        question: String,
        p2: String?,
        p3: String?,
        p4: String?,
        onResult: Function2<Boolean, String?, Any?>,
        p6: Function1<Any?, Any?>?,
        p7: Function1<Any?, Any?>?,
    ): Any? {
        // The handle starts at 0 and is shared with the RefCallback passed as gesturePrompts; it
        // is read as soon as askQuestion returns, so only a value stored during that call is
        // returned.
        val handle = Ref.IntRef()
        (owner.client as CloudVoiceClient).askQuestion(
            question = question,
            onSubmit = onResult,
            onSkip = p6,
            contextTitle = p2,
            contextBody = p3,
            speakAnswer = true,
            allowMultiple = p4,
            gesturePrompts = RefCallback(2, handle, p7),
        )
        return handle.element
    }
}
