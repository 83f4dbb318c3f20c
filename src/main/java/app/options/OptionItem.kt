package app.options

/** A picked option: its [id] is what the pick hands on. */
data class OptionItem(val id: String?)
