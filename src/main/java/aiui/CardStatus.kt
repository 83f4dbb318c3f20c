package aiui

/** Kind 2: the page's error [message] ends the session; the card and the screen show it. */
class CardStatus(private val host: AiuiSession, private val message: String, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2 && !host.released) AppState.message.value = message
    }
}
