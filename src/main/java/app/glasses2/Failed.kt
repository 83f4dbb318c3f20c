package app.glasses2

// Failed(reason: String) — failure result with its reason.
internal data class Failed(val reason: String) : EncodeResult
