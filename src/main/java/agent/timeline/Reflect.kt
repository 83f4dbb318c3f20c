package agent.timeline

/**
 * Reflection step redirected or halted the model.
 * @property trigger What triggered reflection.
 * @property detail Human-readable description of what triggered reflection.
 * @property action Action taken in response.
 */
data class Reflect(
    override val turn: Int?,
    override val step: Int?,
    val trigger: String,
    val detail: String,
    val action: String,
) : HistoryEvent {
    /**
     * Never hidden, so each redirect or halt appears with its trigger and detail.
     */
    override val isHidden = false
    override val kind = EventKind.REFLECT
}
