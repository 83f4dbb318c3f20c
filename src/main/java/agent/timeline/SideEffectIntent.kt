package agent.timeline

import app.routing.StageEvidence

/**
 * About to perform an effect capable of changing the outside state.
 */
data class SideEffectIntent(
    override val turn: Int?,
    override val step: Int?,
    val name: String,
    val callId: String?,
    val source: IntentSource,
    val summary: String?,
    val stageEvidence: List<StageEvidence>,
) : HistoryEvent {
    /**
     * Declared in the body, so equals and copy() ignore it; every instance reports
     * SIDE_EFFECT_INTENT.
     */
    override val kind = EventKind.SIDE_EFFECT_INTENT
    override val isUserFacing = false
}
