package ui

import androidx.compose.runtime.MutableState

/** A chat message's long press (kind 1): [state] takes [message], and the chat opens its action sheet. */
class MessageStateAction(val kind: Int, private val message: Any?, private val state: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        state.value = message
    }
}
