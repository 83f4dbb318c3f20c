package app.glasses2

/** What [ChartSnapshotBridge] hands a page's snapshot (base64 PNG) or failure text to. */
class ChartPushCallback(private val block: (String) -> Unit) : (String) -> Unit {
    override fun invoke(text: String) = block(text)
}
