package aiui

/** What the page told the host, on the main thread: 6 ready (spinner off), 7 asks to close, 8 closed. */
class ButtonClickHandler(private val host: AiuiSession, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            6 -> host.ready.value = true
            7 -> host.onCancel()
            8 -> host.onDismiss()
        }
    }
}
