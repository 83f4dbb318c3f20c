package app.agent

/** One step of a [TaskPlan]: its title and status (pending, in_progress, done). */
class PlanEntry(@JvmField val title: String, @JvmField val status: String)
