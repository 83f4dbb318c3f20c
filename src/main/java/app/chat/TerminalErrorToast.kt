package app.chat

/**
 * A reply for speech said on the glasses, on the conversation's main thread; kind 1 speaks [text]
 * on the glasses.
 */
class TerminalErrorToast(private val service: AiConversationService, private val text: String, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> service.speakOnGlass(text, null)
        }
    }
}
