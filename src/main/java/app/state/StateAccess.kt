package app.state

import androidx.compose.runtime.MutableState

/** Reads of Compose states that toggles share. */
object StateAccess {
    /** The state's value as a flag: true only when it holds true. */
    @JvmStatic
    fun readFlag(state: MutableState<*>): Boolean = state.value == true
}
