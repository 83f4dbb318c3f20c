/*
 * Stores the argument in one MutableState, and index selects the cast.
 */
package app.store

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.brew.ApkInfo

class SetStateLambda(private val index: Int, private val state: MutableState<Any?>) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (index) {
            0 -> {
                state.value = it as ApkInfo?
            }
            2 -> {
                state.value = it as String?
            }
            // Index 19 stores the Boolean focus flag, not the FocusState.
            19 -> {
                state.value = (it as FocusState).isFocused
            }
            13 -> {
                state.value = it as Boolean
            }
            else -> {
                state.value = it as String
            }
        }
    }
}
