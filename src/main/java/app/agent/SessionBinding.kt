package app.agent

import agent.timeline.HistoryStore

/** The agent's current session: its id and its opened log ([store] is null until it is opened). */
data class SessionBinding(val sessionId: String, val store: HistoryStore?)
