package app.timer

import app.model.ModelOption

/** A picker's choice: [current] is the option last [select]ed, null before any. */
class SelectionModel {
    var current: ModelOption? = null
        private set

    fun select(option: ModelOption) {
        current = option
    }
}
