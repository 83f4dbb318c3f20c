package app.store

import androidx.compose.runtime.MutableState

/** Puts what it is handed into [state] (the web card's height and error, from its page's bridge). */
class GroupEditState(private val state: MutableState<*>) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        (state as MutableState<Any?>).value = value
    }
}
