package app.settings

import androidx.compose.runtime.MutableState

/** Turns a switch's state on or off (StateAction 16 and 21). */
fun setEnabled(state: MutableState<Boolean>, enabled: Boolean) {
    state.value = enabled
}
