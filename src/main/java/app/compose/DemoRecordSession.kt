package app.compose

import android.content.Context
import android.content.Intent
import app.logging.Logger

class DemoRecordSession(
    private val quality: Int,
    private val sessionId: Long,
    private val context: Context,
    private val intent: Intent
) {
    suspend fun run() {
        val startResult = kotlin.runCatching {
            DemoRecordManager.startRecording(context, quality, sessionId, intent)
        }
        // A start that returns normally ends the session here, so only a thrown failure reaches
        // the logging and cleanup below.
        val startFailure = startResult.exceptionOrNull() ?: return
        // Failures of a session that has since been replaced are ignored.
        if (DemoRecordManager.getGeneration().get() != sessionId) return
        Logger.e("DemoRecordManager", "demo record session failed", startFailure)
        DemoRecordManager.stopGlassesSafely()
        DemoRecordManager.publish(DemoRecordState.CompositionFailed(context.getString(R.string.demo_record_failed)))
    }
}
