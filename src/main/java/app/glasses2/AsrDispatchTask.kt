package app.glasses2

/**
 * Text from the glasses' push channel, handed on off the reading thread; kind 1 is speech heard
 * in ambient listening, which goes to the listener like recognised speech.
 */
class AsrDispatchTask(private val coordinator: AsrBridgeCoordinator, private val text: String, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> coordinator.dispatchText(text)
        }
    }
}
