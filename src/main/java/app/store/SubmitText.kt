package app.store

import androidx.compose.runtime.MutableState

/**
 * A text dialog's keyboard action: the dialog closes ([open] off) and [onSubmit] gets the value of
 * its [checked] option.
 */
fun submitText(onSubmit: (Any?) -> Any?, checked: MutableState<Boolean>, open: MutableState<Boolean>) {
    open.value = false
    onSubmit(checked.value)
}
