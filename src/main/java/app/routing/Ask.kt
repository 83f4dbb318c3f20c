/*
 * Decision carrying its origin, a prompt, a fail-closed flag and stage evidence.
 */
package app.routing

data class Ask(
    val origin: Origin,
    val prompt: String,
    val failClosed: Boolean,
    val stageEvidence: List<StageEvidence>,
) : Decision
