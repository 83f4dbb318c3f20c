package app.store

import androidx.compose.runtime.MutableState

/** Clears a selection: [kind] 3 closes the code card's result panel by forgetting its result. */
class SetSelectedAction(private val kind: Int, private val state: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = null
    }
}
