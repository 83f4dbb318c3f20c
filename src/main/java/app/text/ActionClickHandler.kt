package app.text

/**
 * A click handler that runs [action]. [kind] names the control that made it (17 the paste button
 * of the HID keyboard dialog, 27 the chat group editor's header); every kind runs its action the
 * same way.
 */
class ActionClickHandler(private val kind: Int, private val action: () -> Any?) : () -> Unit {
    override fun invoke() {
        action()
    }
}
