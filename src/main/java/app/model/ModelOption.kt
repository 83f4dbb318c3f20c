package app.model

/** One model a picker offers: its [id] and the [name] shown. */
data class ModelOption(val id: String, val name: String)
