package app.store

import androidx.compose.runtime.MutableState

/**
 * Click action that writes [value] into [state]; [action] selects the variant
 * (plain assignment, toggling membership in a set, or saving the chosen voice id).
 */
class SetStateAction(
    val value: String,
    state: MutableState<*>,
    val action: Int
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    val state: MutableState<Any?> = state as MutableState<Any?>

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Actions 0, 3, 5, 6 and unknown values all do a plain assignment.
        when (action) {
            0 -> state.value = value
            2 -> {
                // Toggles membership of the value in the set
                val current = state.value as Set<String>
                // Requires the state to hold a Set<String>, or this throws ClassCastException; a
                // new set is always assigned.
                state.value = if (current.contains(value)) (state.value as Set<String>) - value
                else (state.value as Set<String>) + value
            }
            3 -> state.value = value
            4 -> {
                // Stores the selected voice id, persists it, then clears the state
                PickerState.selectedVoiceId.value = value
                // With no prefs, the in-memory voice id is still set but nothing is persisted.
                PickerState.prefs?.edit()?.putString("voice_id", value)?.apply()
                state.value = ""
            }
            5 -> state.value = value
            6 -> state.value = value
            else -> state.value = value
        }
    }
}
