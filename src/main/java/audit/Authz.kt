package audit

import agent.timeline.IntentSource
import agent.timeline.SideEffectIntent
import agent.timeline.TurnRecorder
import app.routing.StageEvidence

/**
 * How a risky tool call was let through; the order gives the chat's label (AuthzLogger): asked and
 * allowed, allowed by the policy when nobody could be asked, otherwise authorized.
 */
typealias AuthzDecision = IntentSource

/** One authorization of tool call [callId] ([name]) in session [sessionId], with its policy stages. */
class AuthzRecord(
    val sessionId: String,
    val step: Int?,
    val name: String,
    val callId: String?,
    val decision: AuthzDecision,
    val summary: String?,
    val stages: List<*>,
)

/** Keeps a turn's authorizations in its session log, as [SideEffectIntent] events. */
class AuthzStore(private val recorder: TurnRecorder) {
    fun record(record: AuthzRecord) {
        recorder.store.append(SideEffectIntent(recorder.turn, record.step, record.name, record.callId, record.decision, record.summary,
            record.stages.filterIsInstance<StageEvidence>()))
    }
}

/** The audit trail of session [sessionId]. */
class AuthzAudit(val sessionId: String, val store: AuthzStore)
