package app.chat

/** How a turn ended: [ok] with the reply in [text], else the error in [text]. */
class TurnResult(val ok: Boolean, val text: String)
