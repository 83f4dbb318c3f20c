package app.glasses2

import android.util.Log
import kotlinx.coroutines.delay

// Forces the owner to resume when the tts-done marker has not arrived within 150 s.
internal class TtsWatchdog(private val owner: AmbientListener) {
    /**
     * Cancelling this job before 150 s skips both the warning and the resume.
     */
    suspend fun run() { delay(150000L); Log.w("AmbientListen", "tts-done marker lost, force resume after 150s"); owner.forceResume() }
}
