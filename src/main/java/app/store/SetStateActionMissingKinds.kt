package app.store

// Left out of the build (left-out.txt): action 1 of SetStateAction, which reads
// StoreLists.defaultList; no first-commit file has StoreLists, and nothing constructs
// app.store.SetStateAction. Kept as it was.

import androidx.compose.runtime.MutableState

class SetStateActionMissingKinds(
    val value: String,
    state: MutableState<*>,
    val action: Int
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    val state: MutableState<Any?> = state as MutableState<Any?>

    override fun invoke() {
        when (action) {
            1 -> {
                // Reads the shared list (forcing its initialization) before updating the state
                StoreLists.defaultList
                state.value = value
            }
        }
    }
}
