package app.glasses2

import android.util.Log
import kotlinx.coroutines.delay

// Forces a flush once the utterance cap of 60 s is reached.
internal class UtteranceCapFlush(private val owner: AmbientListener) {
    /**
     * Cancelling during the 60 s delay prevents the forced flush.
     */
    suspend fun run() { delay(60000L); Log.i("AmbientListen", "utterance cap 60s reached, force flush"); flush(owner) }
}
