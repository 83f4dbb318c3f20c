package app.glasses2

/**
 * The glasses' running transcript ([ToolCallHandler] 0 partial, 1 final): a partial text is kept
 * and shown as it grows ([onPartial], the chat input); a final one goes on as speech to the chat or
 * agent that listens ([AsrBridgeCoordinator.dispatchText]).
 */
class Transcript(private val asr: AsrBridgeCoordinator) {
    @Volatile var partial: String? = null
        private set

    /** Told each partial text. */
    @JvmField var onPartial: (String) -> Unit = {}

    fun submit(text: String, partial: Boolean) {
        if (partial) {
            this.partial = text
            onPartial(text)
        } else {
            this.partial = null
            asr.dispatchText(text)
        }
    }

    /** A partial left without its final (the session closed) goes on as it stands. */
    fun flush() {
        val pending = partial ?: return
        partial = null
        asr.dispatchText(pending)
    }
}
