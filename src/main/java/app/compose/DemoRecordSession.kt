/*
 * Runs one attempt to start demo recording. If the start throws while this session's id still
 * equals the manager's current generation, it logs the error, stops the glasses and publishes a
 * failed composition state.
 */
package app.compose

import android.content.Context
import android.content.Intent
import app.logging.Logger
import com.belvidex.phone.R

class DemoRecordSession(
    private val quality: Int,
    private val sessionId: Long,
    private val context: Context,
    private val intent: Intent
) {
    suspend fun run() {
        val startResult = kotlin.runCatching {
            DemoRecordManager.startRecording(context, quality, intent, sessionId)
        }
        // A start that throws nothing leaves nothing else to do.
        val startFailure = startResult.exceptionOrNull() ?: return
        // Failures of a session that has since been replaced are ignored.
        if (DemoRecordManager.generation.get() != sessionId) return
        Logger.e("DemoRecordManager", "demo record session failed", startFailure)
        // The glasses are stopped before the failure state goes out.
        DemoRecordManager.stopGlassesSafely()
        DemoRecordManager.publishState(CompositionFailed(context.getString(R.string.demo_record_failed)))
    }
}
