package app.store

/**
 * Usage recorded for one conversation turn.
 */
data class TurnStamp(val turn: Int, val usage: MsgUsage)
