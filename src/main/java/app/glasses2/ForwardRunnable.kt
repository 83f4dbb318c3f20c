package app.glasses2

import android.content.Context

/**
 * A rendered chart's push, posted once its snapshot is taken: [base64Png] goes to the glasses with
 * [caption] ([ChartPusher.pushChart], a new chart id), and the result text to [callback].
 */
class ForwardRunnable(
    private val base64Png: String,
    private val callback: (Any?) -> Unit,
    private val context: Context,
    private val caption: String,
) : Runnable {
    override fun run() {
        callback(ChartPusher.pushChart(context, System.currentTimeMillis().toString(), base64Png, caption))
    }
}
