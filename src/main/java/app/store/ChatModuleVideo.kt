package app.store

import androidx.compose.runtime.MutableState

/** The chat's "/" menu, New chat (kind 5): a new session starts ([ChatStore.clearMessages]), the input empties and the menu closes. */
class ChatModuleVideo(private val input: MutableState<String>, private val open: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        check(kind == 5) { "ChatModuleVideo kind $kind" }
        input.value = ""
        open.value = false
        ChatStore.clearMessages()
    }
}
