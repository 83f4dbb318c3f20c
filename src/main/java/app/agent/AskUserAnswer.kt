package app.agent

/** The user's answer to an ask_user question: [declined] (cancelled), the chosen [labels], or [free] text. */
data class AskUserAnswer(val declined: Boolean, val labels: List<String>, val free: String)
