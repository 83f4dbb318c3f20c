package app.model

/** Where a model capability came from: the model's own metadata, the preset table, or a probe. */
enum class CapabilitySource { DECLARED, PRESET, PROBED }
