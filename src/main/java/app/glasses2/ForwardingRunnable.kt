package app.glasses2

/**
 * Tells the photo ask's status callback that the OCR fallback starts (kind 0, posted by
 * [VisionFallbackCallback] before the fallback thread runs).
 */
class ForwardingRunnable(
    private val kind: Int,
    private val controller: PhotoQuizController,
    private val onStatus: (Any?) -> Any?,
) : Runnable {
    override fun run() {
        onStatus(true)
    }
}
