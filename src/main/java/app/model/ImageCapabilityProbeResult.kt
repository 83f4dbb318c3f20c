package app.model

/** Outcome of probing a model with a tiny image: accepted, rejected as unsupported, or unclear. */
sealed class ImageCapabilityProbeResult {
    /** The model answered the image request in [elapsedMs]. */
    data class Accepted(val elapsedMs: Long) : ImageCapabilityProbeResult()

    /**
     * Pairs an HTTP status code with free-text detail for a refusal.
     */
    data class Rejected(val httpCode: Int, val detail: String) : ImageCapabilityProbeResult()

    /**
     * Holds only a free-text reason, with no HTTP status attached.
     */
    data class Inconclusive(val reason: String) : ImageCapabilityProbeResult()
}
