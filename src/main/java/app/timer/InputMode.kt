package app.timer

/** What a touch on the mirrored glasses screen does: [TOUCH] taps the glasses, [VIEW] only zooms and pans the picture. */
enum class InputMode { TOUCH, VIEW }
