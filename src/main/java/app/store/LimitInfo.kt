package app.store

/** The usage of the agent's [turn], for the reply that ended it. */
data class LimitInfo(val turn: Int, val usage: MsgUsage)
