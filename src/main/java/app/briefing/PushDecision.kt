package app.briefing

/**
 * What the proactive gate (IdleGreeter.decide) makes of a moment: wait until a time (Defer),
 * nothing to say (Idle), not allowed (Suppressed), or a push with its prompt (Push).
 */
abstract class PushDecision

/** A push: the prompt for the model, and what it tells of (marked as told once it went up). */
class Push(val prompt: String, val events: List<UpcomingEvent>, val goals: List<Goal>) : PushDecision()
