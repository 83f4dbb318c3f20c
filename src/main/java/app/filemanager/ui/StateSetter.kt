/*
 * Stores an incoming value in a shared MutableState according to kind. Kind 2 checks that the
 * value is a Map and then only increments the stored number. Kinds 3, 4 and 15 store a Set, String
 * or Boolean, and all other kinds store a String.
 */
package app.filemanager.ui

import androidx.compose.runtime.MutableState

class StateSetter(val kind: Int, val state: MutableState<Any?>) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            2 -> {
                value as Map<*, *>
                // The state must already hold a Number, so 4 becomes 5.
                state.value = (state.value as Number).toInt() + 1
            }
            3 -> {
                val keys = value as Set<*>
                state.value = keys
            }
            4 -> {
                val text = value as String
                state.value = text
            }
            15 -> {
                val flag = value as Boolean
                state.value = flag
            }
            else -> {
                val text = value as String
                state.value = text
            }
        }
    }
}
